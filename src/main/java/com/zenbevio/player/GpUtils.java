/*
 * Connects Google sign-in and the advertising ID to the game's script. initGoogleSdk must run
 * first, because it stores the activity and builds the client that googleSignIn and logout read
 * from shared static fields. googleSignIn starts the sign-in screen under
 * AppConfig.RC_GOOGLE_SIGN_IN. The activity then forwards the result to onActivityResult, which
 * turns the account, or the failure, into a script call through Rays.evalToJs.
 */
package com.zenbevio.player;

import android.content.Context;
import android.content.Intent;

import com.fensabex.slot.games.winner.share.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.melrolin.light.Rays;

import org.json.JSONObject;

public class GpUtils {
    private static UnityMainActivity activity;
    private static GoogleSignInClient googleSignInClient;

    /**
     * 初始化 Google 登录
     */
    public static void initGoogleSdk(UnityMainActivity activity) {
        GpUtils.activity = activity;
        // The ID token requested with the client id from resources is the value later sent to the
        // script beside the account id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.google_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * 登陆, 结果回到 onActivityResult
     */
    public static void googleSignIn() {
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), AppConfig.RC_GOOGLE_SIGN_IN);
    }

    /**
     * 把登录结果回传给 js
     */
    public static void onActivityResult(int requestCode, Intent data) {
        // Results for other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != AppConfig.RC_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException for a cancelled or failed sign-in, which sends control
            // to the failure branch, as a cancelled result with null data does in the tests.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // JSONObject.quote wraps and escapes each value, so the id and token become valid
            // script string literals. "3" matches the value the script posts with message 9005 for
            // Google login.
            Rays.evalToJs(String.format("SlotWinner.backSdkLogin(%s,%s,\"%s\");",
                    JSONObject.quote(account.getId()), JSONObject.quote(account.getIdToken()), "3"));
        } catch (ApiException exception) {
            Rays.evalToJs(String.format("SlotWinner.sdkLoginFail(\"%s\",%s);",
                    "Google login error", JSONObject.quote(String.valueOf(exception))));
        }
    }

    /**
     * 登出
     */
    public static void logout() {
        googleSignInClient.signOut();
    }

    /**
     * 广告id, 会阻塞, 不能在主线程调用
     */
    public static String getAdvertisingId(Context context) throws Exception {
        // Any failure of the advertising-ID lookup is thrown to the caller, not caught here.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
