/*
 * Wraps Facebook login and sharing, plus plain Android share and browser intents, and reports
 * results to JavaScript as SlotWinner calls through Rays.evalToJs. initFacebookSdk must run first,
 * because it stores the activity every intent uses and creates the callback manager the login and
 * share callbacks register on. Login either reuses a valid current token or starts a fresh login
 * whose result arrives through the registered callback. Both paths end in the same private
 * login(AccessToken) report.
 */
package com.zenbevio.player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melrolin.light.Rays;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FbUtils {
    static String TAG = "dsajiad";
    private static ShareDialog shareDialog;
    /**
     * activity,
     * startActivity切换页面的时候使用的对象
     */
    private static UnityMainActivity activity;


    /**
     * 分享到其它app
     */
    public static void shareToApp(String url) {
        // An implicit ACTION_SEND with plain text lets the system chooser offer any app that
        // accepts text; an ActivityNotFoundException here propagates to the caller.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, url);
        share.setType("text/plain");
        activity.startActivity(share);
    }

    /**
     * 进入WhatsApp聊天
     */
    public static void chatInWhatsApp(String url) {
        // Any failure while building or starting the intent leads to the same install-WhatsApp
        // toast in JS.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.whatsapp");
            activity.startActivity(intent);
        } catch (Exception e) {
            Rays.evalToJs(String.format("SlotWinner.toast(\"%s\");", "Tips_InstallWhatsApp"));
        }
    }

    /**
     * 分享到whatsapp
     */
    public static void shareToWhatsapp(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, url);
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Rays.evalToJs(String.format("SlotWinner.toast(\"%s\");", "Tips_InstallWhatsApp"));
            Log.e(TAG, "==========Whatsapp have not been installed.");
        }


    }

    /**
     * 分享到Facebook
     */
    public static void shareToFacebook(String dataStr) {
        try {
            // Expects a JSON object with a url key. Bad JSON or a missing key raises
            // JSONException, which is caught below, so no dialog opens and JS gets no callback.
            JSONObject dataJson= new JSONObject(dataStr);
            String url = dataJson.getString("url");

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                ShareDialog.show(activity, content);
            }

        } catch (JSONException e) {
        }
    }

    private static final String permissionPublicProfile = "public_profile";
    public static CallbackManager callbackManager;

    /**
     * 初始化 fb sdk
     */
    public static void initFacebookSdk(UnityMainActivity activity) {
        FbUtils.activity = activity;
        // The activity and callback manager are set before registerCallback and initShareDialog,
        // since both register on the manager and the dialog is built from the activity.
        FbUtils.callbackManager = CallbackManager.Factory.create();
        registerCallback();
        initShareDialog();

    }

    /**
     * 登陆
     */
    public static void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Only a missing or expired token starts a new login; a valid token is reported to JS at
        // once, with no UI.
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager loginManager = LoginManager.getInstance();
            // Logging out clears the current token before the read-permission login, whose outcome
            // comes back through the callback set up in registerCallback.
            loginManager.logOut();

            DefaultAudience defaultAudience = loginManager.getDefaultAudience();
            loginManager.setDefaultAudience(defaultAudience);

            LoginBehavior loginBehavior = loginManager.getLoginBehavior();
            loginManager.setLoginBehavior(loginBehavior);
            loginManager.logInWithReadPermissions(activity,
                    Arrays.asList(permissionPublicProfile));
        } else {
            login(accessToken);
        }
    }

    /**
     * 把登录结果回传给 js
     */
    private static void login(AccessToken accessToken) {
        String userId = "fb" + accessToken.getUserId();
        String token = accessToken.getToken();


        // JSONObject.quote wraps each value in escaped double quotes, so the generated call stays
        // a valid JS literal; for example, user id 123 is sent as "fb123".
        Rays.evalToJs(String.format("SlotWinner.backSdkLogin(%s,%s,\"%s\");",
                JSONObject.quote(userId), JSONObject.quote(token), "2"));

    }

    /**
     * 登出
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * 注册登录回调
     */
    private static void registerCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        login(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "=========fb login cancel");
                        Rays.evalToJs(String.format("SlotWinner.sdkLoginFail(\"%s\",\"%s\");",
                                "Facebook login cancel", "Facebook login cancel"));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "=============fb login error" + exception.toString());
                        // Logging out after an authorization error clears the rejected token, so
                        // the next login() call starts a new login instead of reusing it.
                        if (exception instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }
                        // The second argument is the quoted exception text, so any characters in
                        // the message cannot break the script.
                        Rays.evalToJs(String.format("SlotWinner.sdkLoginFail(\"%s\",%s);",
                                "Facebook login error", JSONObject.quote(String.valueOf(exception))));
                    }
                });
    }

    /**
     * 打开三方浏览器
     */
    public static void goToBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }


    /**
     * 初始化 shareDialog,分享功能用到
     */
    private static void initShareDialog() {
        // The share callbacks are empty, so share results reach neither the log nor JS.
        // shareToFacebook uses the static ShareDialog.show, not this instance.
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }



}
