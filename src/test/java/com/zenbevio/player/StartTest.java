package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.facebook.FacebookSdk;
import com.fensabex.slot.games.winner.share.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.xutils.x;

/**
 * Checks what the launched activity sets up and what message 9001 reports about the device.
 * beforeStart seeds an Android id plus SIM and network values into Robolectric's secure settings
 * and telephony shadow. The deviceSnapshot test then expects exactly those values back. The other
 * test checks the static activity link, the GL content view, Facebook SDK initialisation and the
 * xUtils application.
 */
public class StartTest extends AppTest {

    @Override
    protected void beforeStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The same "a1b2c3" is expected back as DeviceID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Distinct values for simOperator (72405) and netOperator (72410) let the assertions catch
        // one field being reported as the other.
        shadowOf(telephony).setSimOperator("72405");
        shadowOf(telephony).setSimOperatorName("Claro");
        shadowOf(telephony).setSimCountryIso("br");
        shadowOf(telephony).setNetworkOperator("72410");
    }

    @Test
    public void startLinksTheAppAndSetsUpTheSdks() {
        // The static UnityMainActivity.activity field must hold this very instance.
        assertSame(activity, UnityMainActivity.activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view must be the GL view that Cocos2dxActivity.onCreate
        // sets as content.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(FacebookSdk.isInitialized());
        assertSame(activity.getApplication(), x.app());
    }

    @Test
    public void deviceSnapshot() throws Exception {
        // The false third argument keeps the message off the UI thread, as a MODE other than "ui"
        // does in PlayerExample.
        JSONObject snapshot = new JSONObject(post("9001", "", false));
        assertEquals(activity.getString(R.string.channel), snapshot.getString("NativeChannel"));
        assertEquals(activity.getString(R.string.af_sdk_key), snapshot.getString("AfDevKey"));
        assertEquals("com.fensabex.slot.games.winner.share", snapshot.getString("PackageName"));
        assertEquals("1.0.0", snapshot.getString("NativeVersion"));
        assertEquals("a1b2c3", snapshot.getString("DeviceID"));
        assertEquals("72405", snapshot.getString("simOperator"));
        assertEquals("Claro", snapshot.getString("simOperatorName"));
        assertEquals("br", snapshot.getString("simCountry"));
        assertEquals("72410", snapshot.getString("netOperator"));
        // Concatenating the four values asserts in one line that each of RT, HK, DE and MUMU is
        // present and empty. getString throws if any key is missing.
        assertEquals("", snapshot.getString("RT") + snapshot.getString("HK") + snapshot.getString("DE") + snapshot.getString("MUMU"));
        // Robolectric reports Build.MODEL as "robolectric".
        assertEquals("robolectric", snapshot.getString("MODEL"));
    }
}
