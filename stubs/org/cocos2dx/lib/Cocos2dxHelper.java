/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): only the writable path, which is
 * the app's files folder, as in the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String writablePath;

    static void init(Activity activity) {
        writablePath = activity.getFilesDir().getAbsolutePath();
    }

    public static String getWritablePath() {
        return writablePath;
    }
}
