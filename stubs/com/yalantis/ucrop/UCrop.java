/*
 * Small replacement for uCrop (com.yalantis.ucrop), which no registry here serves: it carries the
 * crop request to UCropActivity and starts it for result with REQUEST_CROP.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
    static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    /**
     * This replacement has no crop screen: of the look and gesture settings it keeps only the
     * toolbar title, as the title of its activity.
     */
    public static class Options {
        private final Bundle bundle = new Bundle();

        /**
         * This stub ignores this and the other empty setters, while uCrop stores each one in the
         * options for its crop screen.
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setMaxScaleMultiplier(float multiplier) {
        }

        public void setToolbarTitle(String title) {
            bundle.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        public void setCropGridStrokeWidth(int width) {
        }

        public void setCropFrameStrokeWidth(int width) {
        }

        public void setToolbarWidgetColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width);
            bundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
