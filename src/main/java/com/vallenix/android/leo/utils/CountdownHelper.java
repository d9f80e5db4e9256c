/*
 * Wraps an Android CountDownTimer so a countdown can be paused and resumed. Each tick stores the
 * remaining time, pause cancels the timer, and resume starts a fresh timer from the stored value.
 * start counts from the full total, and reset cancels and restores the remaining time to that
 * total. A null timer field means no countdown is running, so start and resume do nothing while
 * one runs.
 */
package com.vallenix.android.leo.utils;

import android.os.CountDownTimer;

public class CountdownHelper {

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownTimer timer;
    private CountdownListener listener;
    // start时的总值，reset会重置为这个值
    private long totalMillis;
    // pause时剩余的值，resume会从这个时间开始tick
    private long remainingMillis;
    // 更新ui的间隔
    private long intervalMillis;

    /**
     * @param totalMillis    start时的总值，reset会重置为这个值
     * @param intervalMillis 更新ui的间隔，以毫秒为单位
     */
    public CountdownHelper(long totalMillis, long intervalMillis, CountdownListener listener) {
        this.totalMillis = totalMillis;
        this.remainingMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        if (timer == null) {
            timer = createTimer(totalMillis);
            timer.start();
        }
    }

    public void resume() {
        if (timer == null) {
            timer = createTimer(remainingMillis);
            timer.start();
        }
    }

    public void pause() {
        cancelTimer();
    }

    public void reset() {
        cancelTimer();
        remainingMillis = totalMillis;
    }

    /**
     * Both callbacks write back into this helper. onTick keeps remainingMillis current for resume,
     * and onFinish clears timer so start or resume can run again. The listener is called without a
     * null check, so it must be non-null.
     */
    private CountDownTimer createTimer(long millis) {
        return new CountDownTimer(millis, intervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
                timer = null;
            }
        };
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
