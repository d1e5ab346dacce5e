package com.sku.photosuit.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sku.photosuit.failure.LoadFailReason;
import com.sku.photosuit.listener.ImageLoadListener;

/**
 * Loads pictures into image views in the background, over Universal Image Loader (which the
 * first screen sets up).
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public void displayImage(String uri, ImageView view) {
        loader().displayImage(uri, view);
    }

    public void displayImage(String uri, ImageView view, final ImageLoadListener listener) {
        loader().displayImage(uri, view, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                listener.onLoadingStarted(imageUri, v);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                listener.onLoadingFailed(imageUri, v, new LoadFailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap image) {
                listener.onLoadingComplete(imageUri, v, image);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
                listener.onLoadingCancelled(imageUri, v);
            }
        });
    }

    public void cancelDisplay(ImageView view) {
        loader().cancelDisplayTask(view);
    }
}
