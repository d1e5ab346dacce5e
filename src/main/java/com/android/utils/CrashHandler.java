/*
 * An uncaught-exception handler that records the screen's class name when built. It logs the
 * thread and the screen, then passes the error on to the default handler that existed at
 * construction.
 */
package com.android.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception and hands it on to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        // The handler is read at construction, so this object must be built before it is installed
        // as the default; built afterwards, it would pass errors on to itself.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "Uncaught exception on " + thread.getName() + " in " + screen, error);
        // With no earlier handler, the error is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
