/*
 * Stand-in for the analytics service: it only logs each call.
 */
package com.sku.photosuit.analytics;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void trackScreen(Context context, String name) {
        Log.i(TAG, "screen " + name);
    }

    public static void release(Context context) {
        Log.i(TAG, "release " + context.getClass().getSimpleName());
    }
}
