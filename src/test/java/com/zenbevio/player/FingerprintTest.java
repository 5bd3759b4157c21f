/*
 * Checks how the app obtains, returns and stores the device identifier once message 9027 asks for
 * it. Each test starts from AppTest's launched activity and sets up media permissions or a file in
 * shared storage. It then posts the message and inspects the script calls, the replies to messages
 * 9025 and 9026, the shared preferences and the identifier files in the public folders. The
 * expected pair is computed here: a UUID, and the MD5 of that UUID followed by the package name.
 */
package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FingerprintTest extends AppTest {
    private static final String PACKAGE = "com.fensabex.slot.games.winner.share";
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * BigInteger(1, …) reads the digest as a positive number, and %032x pads it with leading
     * zeros, so the id always has 32 hex digits.
     */
    private static String deviceId(String uuid) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((uuid + PACKAGE).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /**
     * This is the exact script, quotes included, that the app must send once it has the
     * identifier.
     */
    private static String script(String uuid) throws Exception {
        return String.format("SlotWinner.backDeviceMemory(\"%s\",\"%s\");", uuid, deviceId(uuid));
    }

    /** Relative path to the text of each identifier file in the public folders, once all four are written. */
    private Map<String, String> publicFiles() throws Exception {
        Map<String, String> files = readPublicFiles();
        // The files may still be arriving, so this polls up to 50 times at 100 ms (about 5
        // seconds) until four are found. It then returns whatever was read, so a failed assertion
        // shows what is missing.
        for (int i = 0; i < 50 && files.size() < 4; i++) {
            Thread.sleep(100);
            files = readPublicFiles();
        }
        return files;
    }

    private Map<String, String> readPublicFiles() throws Exception {
        Map<String, String> files = new TreeMap<>();
        // One query on the external files collection finds files in both the Documents and
        // Download folders.
        Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        try (Cursor cursor = activity.getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH},
                MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[]{"system_id%"}, null)) {
            while (cursor.moveToNext()) {
                // Appending the id string gives the same single-row Uri as ContentUris with the
                // numeric id.
                Uri file = Uri.withAppendedPath(collection, cursor.getString(0));
                try (InputStream in = activity.getContentResolver().openInputStream(file)) {
                    // The map is keyed by relative path in a TreeMap, so it compares equal to
                    // everywhere() whatever the query order. A second file in the same folder
                    // replaces the first in the map.
                    files.put(cursor.getString(1), new String(in.readAllBytes()));
                }
            }
        }
        return files;
    }

    @Test
    public void grantedPermissionsGiveTheFingerprintAndKeepIt() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // The expected UUID is the name-based UUID of the ANDROID_ID bytes, in upper case.
        String uuid = UUID.nameUUIDFromBytes("dev-1".getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
        post("9027", "force", true);
        // With "force", the activity asks for exactly the two READ_MEDIA permissions under
        // RC_WRITE_UUID_IN.
        assertEquals(UnityMainActivity.RC_WRITE_UUID_IN, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(MEDIA), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // Granting them leads to exactly one script call, carrying the UUID and its derived id.
        assertEquals(Collections.singletonList(script(uuid)), scripts());
        assertEquals(uuid, post("9025", "", false));
        assertEquals(deviceId(uuid), post("9026", "", false));
        // The UUID is also kept in the app's private preferences under the package-prefixed key.
        assertEquals(uuid, activity.getSharedPreferences(PACKAGE + ".prefs", Activity.MODE_PRIVATE).getString(PACKAGE + ".deviceid", null));
        assertEquals(everywhere(uuid), publicFiles());
    }

    private static Map<String, String> everywhere(String uuid) {
        Map<String, String> files = new TreeMap<>();
        // The four folders, each written with a trailing slash as RELATIVE_PATH holds it.
        for (String path : new String[]{"Documents/", "Documents/System/", "Download/", "Download/System/"}) {
            files.put(path, uuid);
        }
        return files;
    }

    @Test
    public void uuidOfAnEarlierInstallIsReadFromThePublicFiles() throws Exception {
        // Places an identifier file in Download/ before the app starts its lookup, as an earlier
        // install would have left it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "system_id");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/");
        Uri file = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(file)) {
            out.write("EARLIER-INSTALL".getBytes());
        }
        // The permissions are already granted, so the empty mode needs no permission answer.
        shadowOf(activity.getApplication()).grantPermissions(MEDIA);
        post("9027", "", true);
        // The stored text is used as the UUID as it is, not derived from ANDROID_ID, and
        // afterwards it appears in all four folders.
        assertEquals(Collections.singletonList(script("EARLIER-INSTALL")), scripts());
        assertEquals(everywhere("EARLIER-INSTALL"), publicFiles());
    }

    @Test
    public void refusedInForceModeAsksAgainOrOpensTheSettings() {
        // Outside force mode a refusal is accepted without any dialog.
        post("9027", "other", true);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        post("9027", "force", true);
        // When a rationale can be shown, the dialog's positive button asks again, and the next
        // answerPermissions call answers that new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With no rationale to show, the positive button opens the app's details screen in system
        // settings instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, false);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + PACKAGE, settings.intent.getDataString());

        // Returning from settings, even with a cancelled result, starts a new permission request.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
