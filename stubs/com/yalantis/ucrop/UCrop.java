/*
 * Stand-in for the uCrop library (not served): the builder the launcher calls. UCropActivity is
 * its crop screen.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
    static final String EXTRA_TITLE = "com.yalantis.ucrop.ToolbarTitle";

    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** The result is cut to this ratio around the centre. */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** The result keeps the source's ratio. */
    public UCrop useSourceImageAspectRatio() {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, 0);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, 0);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** Starts the crop screen for REQUEST_CROP. */
    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped picture of a RESULT_OK reply. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The error of a RESULT_ERROR reply. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setToolbarTitle(String title) {
            bundle.putString(EXTRA_TITLE, title);
        }

        public void setToolbarColor(int color) {
            bundle.putInt("com.yalantis.ucrop.ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt("com.yalantis.ucrop.StatusBarColor", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt("com.yalantis.ucrop.UcropColorWidgetActive", color);
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hideBottomControls) {
            bundle.putBoolean("com.yalantis.ucrop.HideBottomControls", hideBottomControls);
        }

        public void setFreeStyleCropEnabled(boolean freeStyleCrop) {
            bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", freeStyleCrop);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }
    }
}
