/*
 * Keeps a list of banner views for each activity, so the banners can later be detached from their
 * parents, either for one screen or for all screens. LocalBaseActivity.loadBannerAd records each
 * banner here, and its cleanUp detaches that screen's banners. The map holds its activity keys
 * weakly.
 */
package com.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the banner views that the screens show, so that they can be dropped together.
 */
public final class AppHelper {
    private static final Map<Activity, List<View>> banners = new WeakHashMap<Activity, List<View>>();

    private AppHelper() {
    }

    public static void addBanner(Activity activity, View banner) {
        List<View> views = banners.get(activity);
        if (views == null) {
            views = new ArrayList<View>();
            banners.put(activity, views);
        }
        views.add(banner);
    }

    /** Removes the activity's banners from its screen. */
    public static void cleanUp(Activity activity) {
        // banners.remove returns null for an activity that has no banners, and remove treats null
        // as nothing to do.
        remove(banners.remove(activity));
    }

    /** Removes every banner held, on any screen. */
    public static void resetAdViews(Activity activity) {
        for (Iterator<List<View>> it = banners.values().iterator(); it.hasNext(); ) {
            remove(it.next());
            // Removing through the iterator empties the map while looping without a
            // ConcurrentModificationException.
            it.remove();
        }
    }

    private static void remove(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A banner that isn't attached, or whose parent isn't a ViewGroup, is left alone.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
