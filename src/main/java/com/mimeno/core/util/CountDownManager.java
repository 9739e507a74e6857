/*
 * Owns the SDK's one CountDownTimer and remembers which page's callback it reports to. start
 * restarts the count for a new callback. bind moves a running count to a newly made page and
 * replays onPrepare and the current seconds. stop cancels the count and sends onCancel to the last
 * bound callback.
 */
package com.mimeno.core.util;

/**
 * One code countdown for the whole SDK, so a page that is made anew takes over the running one.
 */
public class CountDownManager {
    private static final CountDownManager INSTANCE = new CountDownManager();
    private final CountDownTimer timer = new CountDownTimer();
    private CountDownTimer.Callback callback;

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void start(int seconds, CountDownTimer.Callback callback) {
        this.callback = callback;
        timer.start(seconds, callback);
    }

    /**
     * Hands a running countdown to this page, which shows the seconds left at once.
     */
    public void bind(CountDownTimer.Callback callback) {
        if (!timer.isRunning()) {
            return;
        }
        this.callback = callback;
        timer.setCallback(callback);
        callback.onPrepare();
        callback.onTick(timer.getRemaining());
    }

    public void stop() {
        if (!timer.isRunning()) {
            return;
        }
        timer.cancel();
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
    }
}
