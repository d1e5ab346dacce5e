/*
 * Stand-in for the app's obfuscated image loader: a thin adapter over Universal Image Loader,
 * which the app's first screen sets up.
 */
package com.sku.photosuit.bw;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d {
    private static d instance;

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Loads the picture at the url into the view. */
    public void a(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** Empties the memory cache. */
    public void f() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Empties the disk cache. */
    public void e() {
        ImageLoader.getInstance().clearDiskCache();
    }

    /** Lets loading go on after the purge. */
    public void c() {
        ImageLoader.getInstance().resume();
    }
}
