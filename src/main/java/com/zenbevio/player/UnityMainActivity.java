/*
 * Connects the script side of a Cocos2d-x game to Android services. Script calls enter through
 * dealWithMsg with an id such as "9001". The call runs either directly in msgRunInTime, which
 * returns a value, or is posted to the UI thread by msgRunOnUi, whose results come back later
 * through script callbacks. onCreate stores the instance in the static activity field first,
 * because the static helpers and the bridge calls all go through it, and then fills phoneInfo,
 * starts the advertising-id fetch and starts the Google and Facebook helpers. Id 9027 starts the
 * fingerprint flow: a permission request, then setFingerPrint, which saves both ids in AppConfig
 * and pushes them to script.
 */
package com.zenbevio.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import androidx.core.content.PermissionChecker;

import com.app.main.DeviceIdentifier;
import com.appsflyer.AppsFlyerLib;
import com.fensabex.slot.games.winner.share.R;
import com.lahm.library.EasyProtectorLib;
import com.melrolin.light.Rays;
import com.snail.antifake.deviceid.androidid.IAndroidIdUtil;
import com.snail.antifake.deviceid.macaddress.MacAddressUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UnityMainActivity extends Cocos2dxActivity {

    /**
     * Set only by an instance that is its task's root, in onCreate. Every static helper below
     * reads it, so none of them may run before onCreate.
     */
    public static UnityMainActivity activity;
    static String TAG                 = "SL";
    /**
     * Filled once by initData and returned as JSON text for message 9001. Its values are strings,
     * and flag keys hold their own name or "".
     */
    JSONObject    phoneInfo           = new JSONObject();
    public static boolean isEmulator;

    /**
     * The pair of permissions depends on the API level: storage read/write below 33, media
     * images/video from 33 on. If both are already granted, the fingerprint is sent at once.
     * Otherwise PermissionGen routes the result to onFingerprintPermissionGranted or
     * onFingerprintPermissionDenied through RC_WRITE_UUID_IN.
     */
    public void requestFingerprintPermission() {
        // On API 33+ the second slot holds READ_MEDIA_VIDEO rather than a write permission.
        // getDeviceUUID checks the same pair, so the two methods must stay in step or the
        // fingerprint is requested but comes out empty.
        String readingPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_IMAGES;
        String writingPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_VIDEO;
        Boolean hasReadingPermission = hasPermission(UnityMainActivity.this,readingPermission);
        Boolean hasWritingPermission = hasPermission(UnityMainActivity.this,writingPermission);
        if (hasReadingPermission  && hasWritingPermission)
        {
            //has permission，do operation directly
            setFingerPrint();
            return;
        }
        PermissionGen permission = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            permission = PermissionGen
                    .with(activity)
                    .addRequestCode(RC_WRITE_UUID_IN)
                    .permissions(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }else{
            permission = PermissionGen
                    .with(activity)
                    .addRequestCode(RC_WRITE_UUID_IN)
                    .permissions(
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            android.Manifest.permission.READ_MEDIA_VIDEO);
        }
        permission.request();
    }

    /**
     * Below API 23 permissions are granted at install, so the check returns true and the
     * fingerprint is sent without asking.
     */
    public Boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * PermissionGen calls this by reflection when every permission under RC_WRITE_UUID_IN is
     * granted. The callback is driven from onRequestPermissionsResult.
     */
    @PermissionSuccess(requestCode = RC_WRITE_UUID_IN)
    public void onFingerprintPermissionGranted() {
        setFingerPrint();
    }

    /**
     * The settings screen returns through onActivityResult with this same code, which requests the
     * permissions again.
     */
    private void goToAppSetting(int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, code);
    }

    /**
     * Without force mode a denial is left alone, so AppConfig keeps whatever fingerprint values it
     * had before.
     */
    @PermissionFail(requestCode = RC_WRITE_UUID_IN)
    public void onFingerprintPermissionDenied() {
        if(!AppConfig.isForceFinger){return;}
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {return;}
        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            // A true rationale means the user denied without blocking further prompts, so the
            // dialog can ask again in place. A false answer after a denial means the prompt is
            // blocked, so the user is sent to the app settings instead.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                builder = new AlertDialog.Builder(activity)
                    .setTitle("Prompt")
                    .setMessage("The core functions are based on these permissions")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestFingerprintPermission();
                        }
                    });
            } else {
                // Both dialogs are non-cancelable, so OK is the only way out and it starts another
                // round of the check.
                builder = new AlertDialog.Builder(activity)
                .setTitle("Prompt")
                .setMessage("You need to allow necessary permissions in Settings manually")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting(RC_WRITE_UUID_IN);
                    }
                });
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_MEDIA_IMAGES)) {
                builder = new AlertDialog.Builder(activity)
                    .setTitle("Prompt")
                    .setMessage("The core functions are based on these permissions")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestFingerprintPermission();
                        }
                    });
            } else {
                builder = new AlertDialog.Builder(activity)
                .setTitle("Prompt")
                .setMessage("You need to allow necessary permissions in Settings manually")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting(RC_WRITE_UUID_IN);
                    }
                });
            }
        }
        // builder is set on every path past the API 23 return, because the two SDK branches
        // together cover every level.
        builder.create().show();
    }

    /**
     * Holds the vibrator from the most recent vibrate call.
     */
    static Vibrator vibrator;
    /**
     * Written on the UI thread by getClipboardContent's posted task and read by the calling
     * thread. It keeps the last text it was given, so an empty or non-text clipboard returns the
     * earlier value.
     */
    static String clipboardContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance launched on top of an existing task stops here, so activity keeps pointing
        // at the earlier instance and none of the setup below runs twice.
        if (!isTaskRoot()) {
            return;
        }
        // Assigned before any other setup, since reqAdid, initData, getNativeVersion and Rays all
        // read the static field rather than this.
        activity = this;
        Rays.setMainActivity(activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        reqAdid();
        initData();
        GpUtils.initGoogleSdk(UnityMainActivity.this);
        FbUtils.initFacebookSdk(UnityMainActivity.this);
        x.Ext.init(getApplication());
        initGetFirebaseIdThread();
    }

    /**
     * Configuration gives mcc and mnc as ints, so a missing value is written as "0". The SIM and
     * network fields stay "" when there is no telephony service.
     */
    private void initData() {
        Configuration configuration = getResources().getConfiguration();
        String mcc     = configuration.mcc + "";
        String mnc     = configuration.mnc + "";
        String country = configuration.locale.getCountry();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = "";
        String simOperatorName = "";
        String simCountry = "";
        String netOperator = "";
        if (null != telephonyManager) {
            simOperator = telephonyManager.getSimOperator();
            simOperatorName = telephonyManager.getSimOperatorName();
            simCountry = telephonyManager.getSimCountryIso();
            netOperator = telephonyManager.getNetworkOperator();
        }
        // Each put runs in order inside one try, so an exception from any helper leaves phoneInfo
        // with only the keys added before it.
        try {
            phoneInfo.put("mcc", mcc);
            phoneInfo.put("mnc", mnc);
            phoneInfo.put("country", country);
            phoneInfo.put("simOperator", simOperator);
            phoneInfo.put("simOperatorName", simOperatorName);
            phoneInfo.put("simCountry", simCountry);
            phoneInfo.put("netOperator", netOperator);
            phoneInfo.put("MAC", MacAddressUtils.getMacAddress(activity));
            // Each check is stored as its own key name when true and "" when false. For example, a
            // rooted device gives "RT":"RT", and one without root gives "RT":"".
            phoneInfo.put("RT",EasyProtectorLib.checkIsRoot() ? "RT" : "");
            phoneInfo.put("HK",EasyProtectorLib.checkIsXposedExist() ? "HK" : "");
            phoneInfo.put("DE",EasyProtectorLib.checkIsDebug(activity) ? "DE" : "");
            phoneInfo.put("MUMU",EmulatorDetectUtil.isEmulator(activity) ? "MUMU" : "");
            phoneInfo.put("NativeChannel", activity.getResources().getString(R.string.channel));
            phoneInfo.put("AfDevKey", activity.getResources().getString(R.string.af_sdk_key));
            phoneInfo.put("NativeVersion", getNativeVersion());
            phoneInfo.put("PackageName", activity.getPackageName());
            phoneInfo.put("DeviceID", IAndroidIdUtil.getAndroidId(activity));
            phoneInfo.put("BRAND", Build.BRAND);
            phoneInfo.put("MANUFACTURER", Build.MANUFACTURER);
            phoneInfo.put("MODEL", Build.MODEL);
        } catch (Exception ignored) {}
    }

    private void initGetFirebaseIdThread() {
    }

    /**
     * Synchronous calls: the value is returned straight to the calling thread. The id is prefixed
     * and upper-cased, so "9001" matches SLOTS_9001, and any unmatched id returns "". A null id
     * throws here, in the caller.
     */
    public String msgRunInTime(String id, String data)
    {
        String msg = "SLOTS_" + id.toUpperCase();
        switch (msg) {
            case "SLOTS_9001":
                return getPhoneData();
            case "SLOTS_9002":
                return AppConfig.agentID;
            case "SLOTS_9003":
                return activity.getAppsflyerID();
            // Gives the current AppConfig value. The background task in reqAdid may not have
            // filled it yet, so an early call can get the value it had before that task finished.
            case "SLOTS_9004":
                return AppConfig.advertisingID;
            // Blocks the caller for about half a second; see getClipboardContent.
            case "SLOTS_9009":
                return activity.getClipboardContent();
            // Both fingerprint values stay at whatever AppConfig held before setFingerPrint ran,
            // and they are "" when the storage or media permissions were missing at that time.
            case "SLOTS_9026":
                return AppConfig.fingerprint_DEVICE_ID;
            case "SLOTS_9025":
                return AppConfig.fingerprint_DEVICE_UUID;
            case "SLOTS_9007":
                return vibrate(data);
            case "SLOTS_1000":
                return AppConfig.firebaseId;
            default:
                break;
        }
        return "";
    }


    /**
     * Runs asynchronously, so the returned "" never carries a result. Answers reach script through
     * callbacks such as SlotWinner.backPickDate. A null id or data throws inside the posted task,
     * not in this caller.
     */
    public String msgRunOnUi(String id, String data)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String msg = "SLOTS_" + id.toUpperCase();
                switch (msg) {
                    case "SLOTS_9005":
                        // "3" selects the Google sign-in and "2" the Facebook login. Any other
                        // value does nothing.
                        if (data.equals("3"))
                        {
                            GpUtils.googleSignIn();
                        }
                        else if (data.equals("2"))
                        {
                            FbUtils.login();
                        }
                        break;
                    case "SLOTS_9006":
                        FbUtils.logout();
                        GpUtils.logout();
                        break;
                    case "SLOTS_9008":
                        activity.setClipboardContent(data);
                        break;
                    case "SLOTS_9010":
                        FbUtils.goToBrowser(data);
                        break;
                    case "SLOTS_9012":
                        FileUtils.upFile(data);
                        break;
                    case "SLOTS_9013":
                        FbUtils.shareToFacebook(data);
                        break;
                    case "SLOTS_9014":
                        FbUtils.shareToWhatsapp(data);
                        break;
                    case "SLOTS_9015":
                        FbUtils.shareToApp(data);
                        break;
                    case "SLOTS_9016":
                        FbUtils.chatInWhatsApp(data);
                        break;
                    case "SLOTS_9017":
                        PhotoUtils.getPhonePhoto(data);
                        break;
                    case "SLOTS_9019":
                        activity.showDatePicker(data);
                        break;
                    case "SLOTS_9018":
                        activity.logEvt(data);
                        break;
                    case "SLOTS_9022":
                        activity.setOrientation(data);
                        break;
                    case "SLOTS_9011":
                        UnityMainActivity.this.goToMarket(data);
                        break;
                    case "SLOTS_9027":
                        // Only the exact string "force" turns force mode on, and any other value
                        // turns it off before the request. This decides whether a denial leads to
                        // the dialog loop in onFingerprintPermissionDenied.
                        AppConfig.isForceFinger = data.equals("force");
                        UnityMainActivity.this.requestFingerprintPermission();
                        break;
                    default:
                        break;
                }
            }
        });
        return "";
    }

    /**
     * getDeviceUUID runs twice, once directly and once inside getHashedDeviceId, so both values
     * are worked out from the same permission state. The script is evaluated on the GL thread,
     * where the Cocos2d-x script engine runs.
     */
    private void setFingerPrint()
    {
        AppConfig.fingerprint_DEVICE_ID =   getHashedDeviceId();
        AppConfig.fingerprint_DEVICE_UUID =  getDeviceUUID();
        // The ids are put between double quotes without escaping, so the text must contain no
        // quote or backslash characters to form valid script.
        final String script = String.format("SlotWinner.backDeviceMemory(\"%s\",\"%s\");", AppConfig.fingerprint_DEVICE_UUID, AppConfig.fingerprint_DEVICE_ID);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static final int RC_WRITE_EXTERNAL_STORAGE = 351179;

    static final int RC_WRITE_UUID_IN = 46743;

    /**
     * The boolean picks the path: true returns "" at once and acts later on the UI thread, while
     * false gives the real answer on the calling thread.
     */
    public String dealWithMsg(String id, String data, boolean runOnUi)
    {
        if(runOnUi)
        {
            return activity.msgRunOnUi(id,data);
        }
        else
        {
            return activity.msgRunInTime(id,data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The back key is consumed on both press and release, so the default back handling never
        // runs. The script handler is called only on release, so one press gives exactly one call.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
        }
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        Rays.evalToJs("SlotWinner.backAndroidBack()");
    }

    /**
     * Only "V" gives sensor portrait, and any other string gives sensor landscape. A null argument
     * throws.
     */
    public static void setOrientation(String obj)
    {
        if(obj.equals("V"))
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The data is a duration in milliseconds. For example, "300" vibrates for 300 ms, while "abc"
     * or null throws NumberFormatException, which is caught, and the default of 500 ms is used.
     */
    public static String vibrate(String data)
    {
        int duration=500;
        try
        {
            duration = Integer.valueOf(data);
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
        return "";
    }

    /**
     * The advertising id is fetched on a single worker thread because the lookup is blocking.
     * Calling shutdown right after execute still lets the queued task finish, and then the thread
     * exits.
     */
    private void reqAdid() {
        if (AppConfig.isUseAppsflyer) {
            AppsFlyerLib.getInstance().logEvent(activity, "app_active", null);
        }
        ExecutorService  executor = Executors.newSingleThreadExecutor();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    AppConfig.advertisingID = GpUtils.getAdvertisingId(UnityMainActivity.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(r);
        executor.shutdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 获取应用版本名
    public static String getNativeVersion() {
        // The fallback "1.0.0" is returned only when the package lookup throws
        // NameNotFoundException. The method is static and reads activity, so it needs onCreate to
        // have run.
        String versionName = "1.0.0";
        try {
            // ---get the package info---
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getApplication().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressLint("NewApi")
    public static void setClipboardContent(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The text goes in as one plain-text item. A null clipboard service skips the write
        // without telling the caller.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The read must happen on the UI thread, so it is posted there, and the caller sleeps 500 ms
     * before returning the static field. If the posted task has not run by then, or the clipboard
     * holds nothing, the previous value is returned, starting from "".
     */
    public String getClipboardContent() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) UnityMainActivity.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null) {
                        return;
                    }
                    ClipData primaryClip  = clipboard.getPrimaryClip();
                    if (primaryClip != null) {
                        // Only the first item of the clip is read, and items without text leave
                        // the stored value as it was.
                        ClipData.Item textContent = primaryClip.getItemAt(0);
                        if (textContent != null && textContent.getText() != null) {
                            clipboardContent = textContent.getText().toString();
                        }
                    }
                }
            });
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipboardContent;
    }

    /**
     * With AppsFlyer turned off, the Android ID is returned in its place, so the script still gets
     * a per-device string.
     */
    public String getAppsflyerID() {
        if (!AppConfig.isUseAppsflyer) {
            return IAndroidIdUtil.getAndroidId(activity);
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }

    private String getPhoneData() {
        return phoneInfo.toString();
    }

    /**
     * The store intent is tried first, limited to the store package. Only when nothing can handle
     * it is the given url opened instead. When neither resolves, the method returns with no error
     * or callback, so the url is used only as a fallback.
     */
    public void goToMarket(String url) {
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            // 检查 Intent 是否能够处理
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                // 如果 Google Play Store 不可用，尝试直接打开 URL
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // 如果这个 Intent 也无法处理，则取消操作
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    return;
                }
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    //md5加密
    public String MD5(String content) {
        try {
            // 拿到一个MD5转换器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            byte[] inputByteArray = content.getBytes();
            // inputByteArray是输入字符串转换得到的字节数组
            digest.update(inputByteArray);
            // 转换并返回结果，也是字节数组，包含16个元素
            byte[] resultByteArray = digest.digest();
            // 字符数组转换成字符串返回
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Java bytes are signed, so adding 256 maps them to 0..255, and values under 16
                // get a leading zero. For example, byte -1 becomes 255, which gives "ff", and byte
                // 10 gives "0a", so every byte adds two characters.
                int value = resultByteArray[i];
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" unless both permissions of the current API level's pair are granted, which is the
     * same pair that requestFingerprintPermission asks for.
     */
    public String getDeviceUUID()
    {
        String readingPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_IMAGES;
        String writingPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_VIDEO;
        Boolean hasReadingPermission = hasPermission(UnityMainActivity.this,readingPermission);
        Boolean hasWritingPermission = hasPermission(UnityMainActivity.this,writingPermission);
        if (!hasReadingPermission  || !hasWritingPermission)
        {
            return "";
        }
        return DeviceIdentifier.getUniqueIdentifier(activity);
    }

    /**
     * Salting with the package name gives a different hash for each app on the same device. An
     * empty id stays "" rather than becoming the MD5 of the package name alone.
     */
    public String getHashedDeviceId()
    {
        String id = getDeviceUUID();
        if (id.isEmpty())
        {
            return "";
        }
        id += activity.getPackageName();
        return MD5(id);
    }

    /**
     * Expects JSON such as {"title":"t","data":"{\"k\":1}"}, where data is itself JSON text that
     * becomes the event's value map, here {k=1}. A blank data logs the title with no values, and a
     * missing key or bad outer JSON drops the event quietly.
     */
    public static void logEvt(String jsonData) {
        if (!AppConfig.isUseAppsflyer) {
            return;
        }
        String title;
        String data;
        try {
            JSONObject obj = new JSONObject(jsonData);
            title = obj.getString("title");
            data  = obj.getString("data");
            if (data.trim().isEmpty()) {
                AppsFlyerLib.getInstance().logEvent(activity, title, null);
                return;
            }
        } catch (JSONException ignored) {
            return;
        }
        // If the inner data is not a JSON object, the exception is swallowed and nothing is
        // logged, not even the title.
        try {
            JSONObject values = new JSONObject(data);
            Iterator<String> keys = values.keys();
            Map<String, Object> map  = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, values.get(key));
            }
            AppsFlyerLib.getInstance().logEvent(activity, title, map);
        } catch (Exception ignored) {}
    }

    /**
     * Expects JSON with the keys type, y, m and d. The month passes to DatePickerDialog unchanged,
     * so it is zero-based, and backPickDate gets the zero-based month too: m=0 opens the first
     * month and sends back "0". Missing keys or bad JSON mean no dialog opens.
     */
    public void showDatePicker(String datetime) {
        try {
            JSONObject jsonObject = new JSONObject(datetime);
            int type = jsonObject.getInt("type");
            int year = jsonObject.getInt("y");
            int month = jsonObject.getInt("m");
            int day = jsonObject.getInt("d");
            DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    final String datePickStr = String.format("SlotWinner.backPickDate(\"%d\",\"%d\",\"%d\");", year, month, day);
                    Rays.evalToJs(datePickStr);
                }
            };
            // type 2 uses the device default light dialog theme, every other type the Holo light
            // one
            DatePickerDialog dialog = (type == 2) ?
                    new DatePickerDialog(UnityMainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, year, month, day) :
                    new DatePickerDialog(UnityMainActivity.this, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month, day);
            dialog.show();
        } catch (Exception ignored) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fingerprint results must go through PermissionGen so that it calls the annotated grant
        // or deny method. For every other code, only the first grant result is looked at.
        if (requestCode == RC_WRITE_UUID_IN) {
            PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // An album request opens the album once granted. A denial, or any other request code,
            // returns without doing anything.
            if (requestCode == RC_WRITE_EXTERNAL_STORAGE) {
                PhotoUtils.openAlbum(activity);
            }
        }
    }
    public static Intent getVideoFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //for facebook
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook, Google and photo handlers, with the fingerprint
        // check placed between them, whatever the request code.
        FbUtils.callbackManager.onActivityResult(
                requestCode, resultCode, data);
        GpUtils.onActivityResult(requestCode, data);
        // Coming back from the settings screen opened by goToAppSetting starts the check again. If
        // the permission is still missing, onFingerprintPermissionDenied runs again, so force mode
        // keeps the user in this cycle.
        if (UnityMainActivity.RC_WRITE_UUID_IN == requestCode) {
            requestFingerprintPermission();
        }
        PhotoUtils.onActivityResult(UnityMainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 colour with a 16-bit depth and an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

}
