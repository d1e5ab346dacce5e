package com.sku.photosuit.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.sku.photosuit.failure.LoadFailReason;

/** Follows one image load of the ImageLoader. */
public interface ImageLoadListener {
    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, View view, LoadFailReason failReason);

    void onLoadingComplete(String uri, View view, Bitmap image);

    void onLoadingCancelled(String uri, View view);
}
