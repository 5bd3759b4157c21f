/*
 * Drives the login, logout and share messages for Facebook and Google and checks which screens
 * start and which scripts are sent back. Message 9005 carries the login type: 2 for Facebook, 3
 * for Google. Results are fed back by calling the activity's onActivityResult directly with the
 * recorded request code.
 */
package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends AppTest {

    /**
     * Only the token string, the app id and the user id are set, and the remaining fields stay
     * null.
     */
    private static AccessToken token(String userId) {
        return new AccessToken("token-" + userId, FacebookSdk.getApplicationId(), userId,
                null, null, null, null, null, null, null);
    }

    @Test
    public void facebookLoginStartsTheLoginActivityAndReportsACancelOrAnError() {
        // With no current token, the login must start the Facebook login screen.
        AccessToken.setCurrentAccessToken(null);
        post("9005", "2", true);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled result sends the cancel script, with the same text in both arguments.
        activity.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("SlotWinner.sdkLoginFail(\"Facebook login cancel\",\"Facebook login cancel\");"), scripts());

        // an error that is no authorization error: the login screen ends with no result
        post("9005", "2", true);
        login = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(login.requestCode, Activity.RESULT_OK, null);
        // scripts() returns the whole log, so the earlier cancel script is still first.
        assertEquals(Arrays.asList("SlotWinner.sdkLoginFail(\"Facebook login cancel\",\"Facebook login cancel\");",
                "SlotWinner.sdkLoginFail(\"Facebook login error\",\"Unexpected call to LoginManager.onActivityResult\");"), scripts());
    }

    @Test
    public void facebookLoginWithACurrentTokenAndLogout() {
        AccessToken.setCurrentAccessToken(token("42"));
        post("9005", "2", true);
        // With a token already present, no screen opens. The user id is sent with an fb prefix,
        // and the token is sent as it is.
        assertEquals(Collections.singletonList("SlotWinner.backSdkLogin(\"fb42\",\"token-42\",\"2\");"), scripts());
        post("9006", "", true);
        // Message 9006 logs out by clearing the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookShareOpensTheShareDialog() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Data that is not JSON starts nothing, while a JSON object with a url opens the share
        // dialog.
        post("9013", "not json", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        post("9013", "{\"url\":\"https://example.com/win\"}", true);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void googleLoginHandsBackTheAccount() throws Exception {
        post("9005", "3", true);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is started under AppConfig.RC_GOOGLE_SIGN_IN, the code
        // GpUtils.onActivityResult filters on.
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(AppConfig.RC_GOOGLE_SIGN_IN, signIn.requestCode);

        // The account is built from JSON holding id g7 and token id-token, the two values the
        // success script must carry.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g7\",\"tokenId\":\"id-token\","
                + "\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g7\"}");
        activity.onActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // A cancelled result with no data follows the success, so both branches of
        // GpUtils.onActivityResult run.
        activity.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(2, scripts().size());
        assertEquals("SlotWinner.backSdkLogin(\"g7\",\"id-token\",\"3\");", scripts().get(0));
        // The failure script's second argument is the exception text, so only the start of the
        // script is checked.
        assertTrue(scripts().get(1).startsWith("SlotWinner.sdkLoginFail(\"Google login error\","));
    }
}
