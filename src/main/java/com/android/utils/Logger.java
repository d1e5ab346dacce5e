/*
 * Thin logcat wrappers: debug lines go under the caller's tag, and errors go under one app tag
 * with their stack trace.
 */
package com.android.utils;

import android.util.Log;

/**
 * Writes the app's debug lines and caught errors to logcat.
 */
public final class Logger {
    private static final String TAG = "PhotoEditor";

    private Logger() {
    }

    public static void logDebug(String tag, String text) {
        Log.d(tag, text);
    }

    public static void logError(Throwable error) {
        // String.valueOf makes the line's text the error's class and message.
        Log.e(TAG, String.valueOf(error), error);
    }
}
