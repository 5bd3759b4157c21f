/*
 * Follows message 9017, which asks for a photo, through the permission request, the album picker
 * or camera, an optional crop, and the script that returns the saved file's path. The JSON gives
 * photoType (1 for camera, 2 for album), whether to crop, the target width and height, and the
 * crop aspect. The test creates pictures as MediaStore rows and checks the result by decoding the
 * file named in the script.
 */
package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.Collections;

public class PhotoTest extends AppTest {
    /**
     * The MIME type is stored as given, whatever bytes are written afterwards.
     */
    private Uri image(String mimeType, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked");
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(uri, width, height);
        return uri;
    }

    private void write(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // A width of 0 writes text instead of an image, for a pick that cannot be decoded.
            if (width == 0) {
                out.write("not an image".getBytes());
            } else {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** The picture handed back to the script, decoded. */
    private static Bitmap selectedPhoto() {
        String script = scripts().get(0);
        assertTrue(script, script.startsWith("SlotWinner.backSelectPhoto(\""));
        // The path is the text after the opening quote, minus the script's last two characters.
        return BitmapFactory.decodeFile(script.substring("SlotWinner.backSelectPhoto(\"".length(), script.length() - 2));
    }

    @Test
    public void albumPickIsCroppedToTheAspectRatio() throws Exception {
        post("9017", "{\"photoType\":2,\"cropEnabled\":true,\"width\":100,\"height\":100,\"aspectX\":1,\"aspectY\":2}", true);
        // An album pick asks for permission under RC_WRITE_EXTERNAL_STORAGE, and the picker starts
        // only once that is granted.
        assertEquals(UnityMainActivity.RC_WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image("image/jpeg", 400, 300)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        // The test expects the crop screen, once created, to set RESULT_OK at once, which supplies
        // the result intent handed back below.
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());

        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        Bitmap photo = selectedPhoto();
        // A 400x300 pick cropped to a 1:2 aspect and fitted to 100x100 comes out 50 wide and 100
        // high.
        assertEquals(50, photo.getWidth());
        assertEquals(100, photo.getHeight());
    }

    @Test
    public void cameraCaptureIsSavedWithoutCrop() throws Exception {
        String message = "{\"photoType\":1,\"cropEnabled\":false,\"width\":100,\"height\":100,\"aspectX\":1,\"aspectY\":1}";
        post("9017", message, true);
        assertEquals(PhotoUtils.CAMERA_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // The first 9017 only asks for the camera permissions, and granting them starts nothing,
        // so the message is posted again to open the camera.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        post("9017", message, true);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 64x48 JPEG to the Uri that the capture intent names as EXTRA_OUTPUT, where the
        // camera app would save its picture.
        write(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 64, 48);

        // The camera result carries no data, so the app reads the file it named itself, and with
        // crop off the size is kept.
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Bitmap photo = selectedPhoto();
        assertEquals(64, photo.getWidth());
        assertEquals(48, photo.getHeight());
    }

    @Test
    public void cancelledPickOrNoImageGivesNothing() throws Exception {
        // READ_MEDIA_IMAGES is granted up front, so the picker starts without a permission answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        post("9017", "{\"photoType\":2,\"cropEnabled\":false,\"width\":100,\"height\":100,\"aspectX\":1,\"aspectY\":1}", true);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick is ignored even when it carries data, and an OK pick whose bytes are
        // not an image sends no script either.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, new Intent().setData(image("image/jpeg", 10, 10)));
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image("image/png", 0, 0)));
        assertEquals(Collections.emptyList(), scripts());
    }
}
