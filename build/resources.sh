#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aars:
# their classes go to target/classes, their resources join the app's in one aapt run that writes
# target/resources.ap_ and the libraries' R classes. The app's own R is the committed R.java.
# Robolectric finds the resources through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes/com/android/tools"
res=() packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt1 knows neither the <id> element nor the API 31 attribute lStar
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
    -F "$out/resources.ap_" -J "$out/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
rm "$out/generated-sources/r/com/fensabex/slot/games/winner/share/R.java"
mkdir -p "$out/assets"
cat > "$out/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=com.fensabex.slot.games.winner.share
EOF
