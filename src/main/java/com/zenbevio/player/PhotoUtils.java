/*
 * Lets a script request a photo from the camera or the gallery and get back a JPEG file path.
 * getPhonePhoto reads the settings from JSON into static fields, then opens the camera or the
 * album on the UI thread. onActivityResult then chooses by request code: with cropping on, the
 * picture goes to UCrop; with it off, it is decoded and saved to the engine's writable path.
 * Either way the file path goes to Rays.evalToJs inside a SlotWinner.backSelectPhoto call. The
 * steps share state only through static fields, so createImageUri must run before a camera result
 * arrives and startUCrop before a crop result arrives.
 */
package com.zenbevio.player;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.melrolin.light.Rays;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方相册
 */
public class PhotoUtils {
    /**
     * Set by createImageUri or openCamera and read when the GET_BY_CAMERA result comes back; a new
     * capture overwrites the previous value.
     */
    private static Uri captureUri;
    /**
     * Written by startUCrop before the crop screen launches; the crop branch of onActivityResult
     * reads its path to find the output file.
     */
    private static Uri cropOutputUri;
    /**
     * Assigned only below Android Q, in createImageUri, and used for the media scanner broadcast
     * after a camera capture.
     */
    public static File photoFile;
    /**
     * CROP shares its result branch with UCrop.REQUEST_CROP.
     */
    public static final int CROP = 19;
    public static final int GET_BY_ALBUM = 21;
    public static final int GET_BY_CAMERA = 22;
    public static final int CAMERA_PERMISSIONS = 23;
    public static boolean cropFromJs = false;
    /**
     * Overwritten by every successfully parsed getPhonePhoto request; true sends the picture
     * through UCrop, false saves it directly.
     */
    public static boolean cropEnabled = true;
    /**
     * Maximum crop output size given to UCrop; these defaults apply until a request replaces them.
     */
    public static int width = 300, height = 450;
    /**
     * Crop aspect ratio; the default 500:800 reduces to 5:8.
     */
    public static int aspectX = 500, aspectY = 800;

    /**
     * Reads the stream twice: a bounds-only pass checks that the data is an image, then a full
     * decode at the original size (inSampleSize 1).
     */
    public static Bitmap decodeBitmapFromUri(Activity activity, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // A bounds pass that can't read the data leaves outWidth or outHeight at -1, so null is
        // returned; saveBitmapToCache ignores null.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        // 按原尺寸解码
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 1;
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // The first stream was read and closed during the bounds pass, so a fresh one is opened
        // for the real decode.
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * 依据宽高，缩放bitmap图片
     */
    public static Bitmap decodeSampledBitmapFromPath(String pathName, float reqHeight, float reqWidth) {
        // Measures the file first, then picks one divisor from the longer side: width if width >=
        // height, otherwise height; note reqHeight comes before reqWidth in the parameters.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);


        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        int inSampleSize = 1;

        // Example: a 4000x3000 file with reqWidth 1000 gives 4000/1000 = 4, decoding roughly
        // 1000x750; a square image takes this width branch.
        if (originalWidth >= originalHeight && originalWidth > reqWidth) {
            inSampleSize = (int) (originalWidth / reqWidth);
        } else if (originalWidth < originalHeight && originalHeight > reqHeight) {
            inSampleSize = (int) (originalHeight / reqHeight);
        }
        // A zero or negative divisor, for example from a negative requested size, falls back to 1
        // (no downsampling).
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 跳转获取照片
     */
    public static void getPhonePhoto(String msg) {
        try {
            // Every key is required; a missing key throws JSONException, which is swallowed, so
            // nothing opens. Fields set before the failing key keep their new values. A photoType
            // other than 1 or 2 only updates the settings.
            JSONObject jsonobject = new JSONObject(msg);
            //photoType 1拍照获取2从相册获取
            int photoType = jsonobject.getInt("photoType");
            //cropEnabled
            cropEnabled = jsonobject.getBoolean("cropEnabled");
            width = jsonobject.getInt("width");
            height = jsonobject.getInt("height");
            aspectX = jsonobject.getInt("aspectX");
            aspectY = jsonobject.getInt("aspectY");
            if (photoType == 1) {
                // Posts the launch to the UI thread of UnityMainActivity.activity whatever thread
                // the request came from.
                UnityMainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null factory selects the built-in createImageUri.
                        PhotoUtils.openCamera(UnityMainActivity.activity, null);
                    }
                });
            } else if (photoType == 2) {
                UnityMainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoUtils.openAlbum(UnityMainActivity.activity); // 打开相册
                    }
                });
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Without camera permission this only requests it and returns, so the caller must call again
     * after it is granted.
     */
    public static void openCamera(Activity activity, OnMakePicFile onMakePicFile) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS);
        } else {
            // A custom factory's URI is stored here just as the default one is. If no URI can be
            // made, no capture starts.
            captureUri = onMakePicFile == null ? createImageUri(activity) : onMakePicFile.createImageUri(activity);
            if (captureUri != null) {
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes straight to captureUri, which is why the
                // result branch reads the field instead of the Intent.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                activity.startActivityForResult(imageCaptureIntent, GET_BY_CAMERA);
            }
        }
    }

    /**
     * 检查权限
     */
    public static Boolean hasPermission(Context context, String permission) {

        // Below Android M, permissions are granted at install time, so none is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionChecker.checkSelfPermission(context, permission)
                == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 创建一条图片地址uri
     *
     * @return 图片的uri
     */
    public static Uri createImageUri(Activity activity) {
        // From Q on, inserts a MediaStore row (which can yield null). Earlier versions make a file
        // in the pictures directory instead.
        Uri uri = null;
        // 判断当前Android版本，并作对应处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //设置保存参数到ContentValues中
            ContentValues contentValues = new ContentValues(2);
            // The display name is the current time in milliseconds with no extension; the MIME
            // type identifies it as JPEG.
            String fileName = String.valueOf(System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            //声明图片uri
            Uri external = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI:
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            //生成图片uri
            uri = activity.getContentResolver().insert(external, contentValues);
        } else {
            String imageFileName = FileUtils.getPicturesDir(activity) + File.separator + System.currentTimeMillis() + ".jpg";
            photoFile = new File(imageFileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri，进行封装
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
            } else //7.0以下
                uri = Uri.fromFile(photoFile);
        }
        // Also stores the result in captureUri, so the default path needs no separate assignment.
        return captureUri = uri;
    }


    /**
     * @Description 将图片转存到包资源私有目录下
     */
    public static void saveBitmapToCache(Activity activity, Bitmap bitmap) {
        // A null bitmap ends here without any callback to the script.
        if (bitmap == null) return;
        String mFilePathDir = Cocos2dxHelper.getWritablePath();
        String mFileName = System.currentTimeMillis() + ".jpg";
        File mFileFull = new File(mFilePathDir, mFileName);
        try {
            FileOutputStream mOutputStream = new FileOutputStream(mFileFull);
            // Quality 100, unlike the 35 used for cropped output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mOutputStream);
            String filePath = mFileFull.getPath();
            mOutputStream.flush();
            mOutputStream.close();
            // The script is told the path only after the write succeeds; on an I/O error only a
            // stack trace is printed.
            Rays.evalToJs(String.format("SlotWinner.backSelectPhoto(\"%s\")", filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在onActivityForResult中回调
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through to null and the script gets no callback. Only
        // the crop branch returns a path; the other branches report later.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                case CROP: {
                    // UCrop wrote its output to the path chosen in startUCrop; the existence check
                    // is only logged.
                    File file = new File(cropOutputUri.getPath());
                    Log.e("DLog", "exist: " + file.exists());
                    String absolutePath = file.getAbsolutePath();
                    Rays.evalToJs(String.format("SlotWinner.backSelectPhoto(\"%s\")", absolutePath));
                    return absolutePath;
                }
                case GET_BY_CAMERA: {
                    Uri imageUri = captureUri;
                    if (cropEnabled) {
                        try {
                            startUCrop(activity, imageUri, PhotoUtils.width, PhotoUtils.height, PhotoUtils.aspectX, PhotoUtils.aspectY);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else {
                        try {
                            saveBitmapToCache(activity, decodeBitmapFromUri(activity, imageUri));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Below Q the photo is a plain file, so a scan broadcast is needed for the
                    // gallery to show it; from Q on it is already a MediaStore row.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // 刷新系统相册
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                    }
                    break;
                }
                case GET_BY_ALBUM: {
                    try {
                        // ACTION_PICK returns the chosen image URI as the Intent data.
                        Uri uri = data.getData();
                        if (cropEnabled) {
                            if (uri != null) {
                                startUCrop(activity, uri, PhotoUtils.width, PhotoUtils.height, PhotoUtils.aspectX, PhotoUtils.aspectY);
                            }
                        } else {
                            saveBitmapToCache(activity, decodeBitmapFromUri(activity, uri));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Lets callers choose where the camera writes; openCamera stores the returned URI in
     * captureUri.
     */
    public interface OnMakePicFile {
        Uri createImageUri(Activity activity);
    }

    /**
     * Like openCamera, this only requests missing permission and returns, without opening the
     * picker.
     */
    public static void openAlbum(Activity activity) {
        // 打开相册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From TIRAMISU on, images and video read access are requested together; older
            // versions check WRITE_EXTERNAL_STORAGE. Both use the same request code.
            if (!hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.READ_MEDIA_IMAGES;
                permissions[1] = Manifest.permission.READ_MEDIA_VIDEO;
                ActivityCompat.requestPermissions(activity, permissions, UnityMainActivity.RC_WRITE_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, GET_BY_ALBUM);
            }
            return;
        }
        if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, UnityMainActivity.RC_WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, GET_BY_ALBUM);
        }
    }

    private static void startUCrop(Activity activity, Uri uri, int width, int height, int aspectX, int aspectY) {
        // The timestamp keeps each crop in a new file; the URI is saved in the static field before
        // launch so the result handler can find it.
        cropOutputUri = Uri.parse("file:///" + FileUtils.getPicturesDirPath(activity) + File.separator + System.currentTimeMillis() + ".jpg");
        UCrop uCrop = UCrop.of(uri, cropOutputUri);

        uCrop.withAspectRatio(aspectX, aspectY);

        // withMaxResultSize below caps the output, for example at the 300x450 defaults; the aspect
        // ratio above fixes its shape.
        UCrop.Options options = new UCrop.Options();
        //设置手势
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        //是否隐藏底部容器，默认显示
        options.setHideBottomControls(true);
        // 设置图片压缩质量
        options.setCompressionQuality(35);
        //设置最大缩放倍数
        options.setMaxScaleMultiplier(3);
        //设置标题栏文字
        options.setToolbarTitle("Crop");
        //设置裁剪网格线的宽度(像素)
        options.setCropGridStrokeWidth(2);
        //设置裁剪框的宽度(像素)
        options.setCropFrameStrokeWidth(2);

        //设置标题栏文字颜色
        options.setToolbarWidgetColor(Color.GREEN);
        //设置标题栏颜色
        options.setToolbarColor(Color.BLACK);
        //设置状态栏颜色
        options.setStatusBarColor(Color.BLACK);

        //如果调用了这个方法，并且设置的值大于零,那最终裁剪后的图片就会按照这个设置的大小输出
        options.withMaxResultSize(width, height);
        uCrop.withOptions(options);
        // UCrop reports back with UCrop.REQUEST_CROP, which onActivityResult handles in the same
        // branch as CROP.
        uCrop.start(activity);
    }

    /**
     * 回收图片资源
     */
    public void recycleBitmap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps; after recycle the bitmap must not be drawn or
        // read.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
