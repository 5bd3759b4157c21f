package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.app.main.DeviceIdentifier;
import com.facebook.internal.FacebookInitProvider;
import com.melrolin.light.Rays;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as the device does: the Facebook init provider, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These are the extras of the system permission request. answerPermissions reads the names
     * from it and replies under the same keys.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    protected ActivityController<UnityMainActivity> controller;
    protected UnityMainActivity activity;

    @Before
    public void startApp() throws Exception {
        // A new process: the libraries' static state of an earlier test is not kept
        Field xUtilsApp = x.Ext.class.getDeclaredField("app");
        xUtilsApp.setAccessible(true);
        xUtilsApp.set(null, null);
        // Reset so the app derives its identifier again rather than reusing one cached by an
        // earlier test.
        Field deviceId = DeviceIdentifier.class.getDeclaredField("uniqueIdentifier");
        deviceId.setAccessible(true);
        deviceId.set(null, "");
        // Runs before the provider and activity, so settings and files a test prepares exist when
        // the app starts.
        beforeStart();
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "com.fensabex.slot.games.winner.share.FacebookInitProvider");
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        activity = controller.get();
    }

    /** What a test sets on the device before the app starts. */
    protected void beforeStart() {
    }

    protected String post(String id, String data, boolean onUi) {
        String result = Rays.postMsg(id, data, onUi);
        // Idling runs whatever the message queued on the main thread before this returns. The
        // result is what postMsg answered at once.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Answers the oldest activity started, which must be a permission request, as the system does:
     * the same result for every permission asked.
     */
    protected void answerPermissions(int result) {
        // getNextStartedActivity removes what it returns, so each call answers the next pending
        // request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application too keeps later permission checks in line with the
            // answer given.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts sent to the game's script so far. */
    protected static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        // Scripts are read back from the bridge's log tag, so they accumulate over the whole test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
