/*
 * Tests two static helpers directly, with no messages: the intent that plays a video file, and the
 * down-sampling of a JPEG decoded from a path.
 */
package com.zenbevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class HelpersTest extends AppTest {

    @Test
    public void videoFileIntent() {
        Intent intent = UnityMainActivity.getVideoFileIntent("/sdcard/Movies/win.mp4");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///sdcard/Movies/win.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Writes a blank JPEG of the given size to the cache directory and returns its path. The size
     * in the file name keeps the images apart.
     */
    private String jpeg(int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), width + "x" + height + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void bitmapSampledDownToTheRequestedSize() throws Exception {
        // A 400x200 image fitted to 100x100 comes back 100 wide, a quarter of its width. A 200x400
        // image fitted to 200x100 comes back 200 high, half of its height. An image smaller than
        // the request keeps its full size.
        Bitmap wide = PhotoUtils.decodeSampledBitmapFromPath(jpeg(400, 200), 100, 100);
        assertEquals(100, wide.getWidth());
        Bitmap tall = PhotoUtils.decodeSampledBitmapFromPath(jpeg(200, 400), 200, 100);
        assertEquals(200, tall.getHeight());
        Bitmap small = PhotoUtils.decodeSampledBitmapFromPath(jpeg(40, 20), 100, 100);
        assertEquals(40, small.getWidth());

        new PhotoUtils().recycleBitmap(small);
        assertTrue(small.isRecycled());
    }
}
