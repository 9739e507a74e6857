/*
 * Counts seconds down on the main looper. start cancels any earlier count, reports onPrepare and
 * the starting value at once, and posts the first tick a second later. Each tick decrements and
 * reports onTick until the count reaches zero; there it clears running and reports onFinish
 * instead of posting again. cancel only removes the pending tick, with no callback.
 */
package com.mimeno.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the main thread and reports each step to its callback.
 */
public class CountDownTimer {

    public interface Callback {
        void onPrepare();

        void onTick(int secondsLeft);

        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For start(3) the page shows 3, then 2 and 1, and the third tick reaches 0 and
            // finishes; start(0) shows 0 and finishes a second later.
            remaining--;
            if (remaining <= 0) {
                running = false;
                if (callback != null) {
                    callback.onFinish();
                }
                return;
            }
            if (callback != null) {
                callback.onTick(remaining);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public void start(int seconds, Callback callback) {
        cancel();
        this.callback = callback;
        this.remaining = seconds;
        this.running = true;
        callback.onPrepare();
        callback.onTick(remaining);
        handler.postDelayed(tick, 1000L);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public int getRemaining() {
        return remaining;
    }
}
