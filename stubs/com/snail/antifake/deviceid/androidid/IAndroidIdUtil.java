/*
 * Small replacement for AntiFake's Android id reader (com.snail.antifake), which no registry here
 * serves.
 */
package com.snail.antifake.deviceid.androidid;

import android.content.Context;
import android.provider.Settings;

public class IAndroidIdUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
