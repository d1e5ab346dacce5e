/*
 * Stand-in for uCrop's crop screen: with no user to drag the frame, it applies the options at
 * once. It cuts the picture to the aspect ratio around its centre (none set, or the source's:
 * the whole picture), scales it down into the max size, writes it in the format and quality
 * asked for, and returns RESULT_OK with the output, or RESULT_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(UCrop.EXTRA_TITLE));
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap picture = crop(read((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
            picture = fit(picture, intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                picture.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            // The reply carries only the output URI in this stub, unlike uCrop, which also returns
            // the crop's aspect ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception error) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        }
        finish();
    }

    private Bitmap read(Uri source) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                throw new FileNotFoundException("Not a picture: " + source);
            }
            return picture;
        }
    }

    private static Bitmap crop(Bitmap picture, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return picture;
        }
        int width = picture.getWidth();
        int height = Math.round(width * ratioY / ratioX);
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = Math.round(height * ratioX / ratioY);
        }
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }

    private static Bitmap fit(Bitmap picture, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0 || (picture.getWidth() <= maxWidth && picture.getHeight() <= maxHeight)) {
            return picture;
        }
        float scale = Math.min((float) maxWidth / picture.getWidth(), (float) maxHeight / picture.getHeight());
        return Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
    }
}
