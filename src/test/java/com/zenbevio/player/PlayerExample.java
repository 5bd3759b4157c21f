/*
 * Drives the app by hand, one message at a time. It first registers the Facebook init provider and
 * builds the launcher activity. Then, for each non-empty line of the messages file, it passes the
 * fields to Rays.postMsg and prints the return value. After each message it runs the main looper's
 * pending tasks, prints and clears what was logged under the script bridge's tag, and prints every
 * activity started since.
 */
package com.zenbevio.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.melrolin.light.Rays;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: the launcher activity created on the Robolectric host, then each line
 * "ID<TAB>DATA<TAB>MODE" of the file named by -Dmessages sent as the game's script sends it.
 * Run with: mvn -q test -Dtest=PlayerExample -Dmessages=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    @Test
    public void run() throws Exception {
        // Creates the provider under the given authority and runs its onCreate before the activity
        // is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "com.fensabex.slot.games.winner.share.FacebookInitProvider");
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (line.isEmpty()) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so "7\t\tui" gives three parts with an
            // empty DATA. A line with no tab gives one part, so DATA is "" and the mode is not
            // "ui".
            String[] parts = line.split("\t", -1);
            String data = parts.length > 1 ? parts[1] : "";
            boolean onUi = parts.length > 2 && parts[2].equals("ui");
            System.out.println("return " + parts[0] + ": " + Rays.postMsg(parts[0], data, onUi));
            // Runs the tasks posted to the main looper, including work queued for the UI thread.
            // This makes their script output and started activities visible below.
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
                System.out.println("script: " + item.msg);
            }
            // Clearing the log limits each message's printed script lines to what that message
            // caused.
            ShadowLog.clear();
            // getNextStartedActivity removes each intent it returns, so the loop drains the queue
            // and ends on null.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
        }
    }
}
