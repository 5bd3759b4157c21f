/*
 * Bridges native code and the Cocos2d-x JavaScript layer through one shared activity: evalToJs
 * queues a script onto the GL thread, and postMsg hands messages to the activity. setMainActivity
 * must run before either.
 */
package com.melrolin.light;

import com.zenbevio.player.UnityMainActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Rays  {
    private static UnityMainActivity activity;

    public static void evalToJs(final String script) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static String postMsg(String id, String data, boolean runOnUi) {
        return activity.dealWithMsg(id, data, runOnUi);
    }



    public static void setMainActivity(UnityMainActivity activity) {
        Rays.activity = activity;
    }
}
