/*
 * Exercises the numbered messages the game script posts through Rays.postMsg, one behaviour per
 * test. Results come back in one of three ways: as the post's return value for getters, as scripts
 * logged under the bridge tag, or as effects seen through Robolectric shadows, such as started
 * intents, vibration, dialogs and orientation. AppConfig's fields are static and outlive a test,
 * so tests that switch isUseAppsflyer on turn it off again in a finally block.
 */
package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class MessagesTest extends AppTest {

    @Test
    public void storedValues() {
        AppConfig.agentID = "agent";
        AppConfig.advertisingID = "adid";
        AppConfig.fingerprint_DEVICE_UUID = "uuid";
        AppConfig.fingerprint_DEVICE_ID = "id";
        AppConfig.firebaseId = "firebase";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        assertEquals("agent", post("9002", "", false));
        assertEquals("android-id", post("9003", "", false));
        assertEquals("adid", post("9004", "", false));
        assertEquals("uuid", post("9025", "", false));
        assertEquals("id", post("9026", "", false));
        assertEquals("firebase", post("1000", "", false));
        // An unknown message id returns an empty string, not null.
        assertEquals("", post("4242", "", false));
        AppConfig.isUseAppsflyer = true;
        try {
            // With AppsFlyer switched on, message 9003 returns the AppsFlyer UID instead of
            // ANDROID_ID.
            assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), post("9003", "", false));
        } finally {
            AppConfig.isUseAppsflyer = false;
        }
    }

    @Test
    public void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        post("9007", "300", false);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // A number is used as milliseconds, and text that is not a number falls back to 500 ms.
        post("9007", "long", false);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void clipboardWrittenThenReadBack() {
        // Writing the clipboard replies with an empty string, and the value is then read back with
        // onUi false.
        assertEquals("", post("9008", "hello", true));
        assertEquals("hello", post("9009", "", false));
    }

    @Test
    public void browserAndStore() {
        post("9010", "https://example.com/page", true);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());

        // No store and no browser: nothing opens
        post("9011", "https://example.com/app", true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once an app handles https, message 9011 opens the link as given.
        installViewer("com.browser", "https");
        post("9011", "https://example.com/app", true);
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the store app is present, the store's details page for this package opens instead,
        // aimed at that package.
        installViewer("com.android.vending", "market");
        post("9011", "https://example.com/app", true);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fensabex.slot.games.winner.share", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    private void installViewer(String packageName, String scheme) {
        // Registers an activity with a VIEW filter for a single scheme, so intent resolution can
        // find it.
        ComponentName viewer = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void shareIntents() {
        // Message 9015 sends plain text to any app through ACTION_SEND.
        post("9015", "https://example.com/share", true);
        Intent any = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertEquals("text/plain", any.getType());
        assertEquals("https://example.com/share", any.getStringExtra(Intent.EXTRA_TEXT));

        post("9014", "https://example.com/share", true);
        // Message 9014 aims the same share at one package.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        // checkActivities(true) makes starting an unresolvable activity fail, so the missing app
        // is reported by a toast script, once for 9014 and once for 9016.
        shadowOf(activity.getApplication()).checkActivities(true);
        post("9014", "https://example.com/share", true);
        post("9016", "https://wa.me/123", true);
        assertEquals(Collections.nCopies(2, "SlotWinner.toast(\"Tips_InstallWhatsApp\");"), scripts());
    }

    @Test
    public void eventGoesToAppsFlyerOnlyWhileItIsOn() {
        // With debug logging on, the library logs under tags starting with AppsFlyer, which is how
        // the test sees whether the event was passed on.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // The data field holds a JSON string nested inside the message.
        String event = "{\"title\":\"level_up\",\"data\":\"{\\\"level\\\":3}\"}";
        post("9018", event, true);
        assertEquals(0, appsFlyerLogs());
        AppConfig.isUseAppsflyer = true;
        try {
            post("9018", event, true);
        } finally {
            AppConfig.isUseAppsflyer = false;
        }
        assertTrue(appsFlyerLogs() > 0);
    }

    private static long appsFlyerLogs() {
        return ShadowLog.getLogs().stream().filter(item -> item.tag.startsWith("AppsFlyer")).count();
    }

    @Test
    public void datePicked() {
        post("9019", "not json", true);
        // Message 9019 with data that is not JSON shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        post("9019", "{\"type\":1,\"y\":2024,\"m\":4,\"d\":9}", true);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(2024, 4, 9), Arrays.asList(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth()));
        dialog.getDatePicker().updateDate(2025, 0, 31);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // The script gets the DatePicker's zero-based month as it is, so picking 31 January 2025
        // sends "0".
        assertEquals(Collections.singletonList("SlotWinner.backPickDate(\"2025\",\"0\",\"31\");"), scripts());
    }

    @Test
    public void orientation() {
        // V selects sensor portrait, and H selects sensor landscape.
        post("9022", "V", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        post("9022", "H", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void backKeyReleased() {
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertEquals(Collections.emptyList(), scripts());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0)));
        // Both key-down and key-up are consumed, but only key-up sends the script, and the
        // activity keeps running.
        assertEquals(Collections.singletonList("SlotWinner.backAndroidBack()"), scripts());
        assertTrue(!activity.isFinishing());
    }
}
