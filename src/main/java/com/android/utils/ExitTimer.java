/*
 * A static deadline on the uptime clock: start(millis) sets it that far ahead, and isPending stays
 * true until it passes.
 */
package com.android.utils;

import android.os.SystemClock;

/**
 * The window in which a second back press leaves the launcher screen.
 */
public final class ExitTimer {
    private static long pendingUntil;

    private ExitTimer() {
    }

    public static void start(long millis) {
        // uptimeMillis ignores wall-clock changes. For example, start(2000) keeps isPending true
        // for two seconds.
        pendingUntil = SystemClock.uptimeMillis() + millis;
    }

    public static boolean isPending() {
        return SystemClock.uptimeMillis() < pendingUntil;
    }
}
