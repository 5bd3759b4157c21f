/*
 * Holds shared settings as mutable static fields. Identifiers start empty and are filled at
 * runtime; the rest are a sign-in request code, permission prompt texts and feature switches.
 */
package com.zenbevio.player;

public class AppConfig {

    public static String agentID = "";
    // 广告id
    public static String advertisingID = "";
    // 设备指纹 id
    public static String fingerprint_DEVICE_ID = "";
    public static String fingerprint_DEVICE_UUID = "";
    public static final int RC_GOOGLE_SIGN_IN = 432392;
    public static String firebaseId ="";
    public static boolean isForceFinger = true;
    public static String permission_request_reason = "The game requires these permissions";
    public static String permission_forward_settings = "Please allow these necessary permissions in your phone Settings";
    public static boolean isUseAppsflyer = false;

}
