/*
 * Stand-in for the Cocos2d-x engine's bridge to the game's script (org.cocos2dx.lib). There is no
 * script engine here: each script sent to it is logged under the tag "Cocos2dxJavascriptJavaBridge",
 * so that a run shows what the game's script would have been sent.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
