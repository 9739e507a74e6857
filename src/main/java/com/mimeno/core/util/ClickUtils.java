/*
 * Drops repeated taps with one timestamp shared by every caller in the process.
 */
package com.mimeno.core.util;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500L;
    /**
     * Starting one interval back lets the first click through; a refused click leaves the
     * timestamp alone, so the window counts from the last accepted click.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * True when this click comes within 500 ms of the last one that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
