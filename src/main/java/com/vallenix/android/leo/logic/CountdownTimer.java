/*
 * Runs a 60-step countdown on a background thread and reports the remaining count to one listener,
 * shared app-wide through a lazily created singleton. startTimer launches a new CountdownThread
 * only when no live, uncancelled one exists. The listener stored here is handed to each new
 * thread, so a listener set before starting still receives ticks. setCallback, detachCallback and
 * stopTimer act on the current thread. The thread checks cancellation between ticks, so a stop
 * takes effect within about 100 ms.
 */
package com.vallenix.android.leo.logic;

import android.os.SystemClock;

/**
 * 倒计时定时器。
 * <p>
 */
public class CountdownTimer extends BaseLogic {

    /**
     * Double-checked locking below needs this volatile so other threads never see a partly built
     * instance.
     */
    private static volatile CountdownTimer instance;

    private CountdownThread countdownThread;
    /**
     * Kept here as well as in the thread so that a thread started later by startTimer is given the
     * same listener.
     */
    private CountdownThread.TimerCallback callback;

    public CountdownTimer() {
        this.countdownThread = null;
        this.callback = null;
    }

    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }

        return instance;
    }

    public void startTimer() {
        // A cancelled thread may stay alive for up to one 100 ms tick, so it is replaced rather
        // than reused.
        if (countdownThread == null || !countdownThread.isAlive() || countdownThread.cancelled) {
            countdownThread = new CountdownThread();
            if (callback != null) {
                countdownThread.setCallback(callback);
            }

            countdownThread.start();
        }
    }

    public void setCallback(CountdownThread.TimerCallback callback) {
        this.callback = callback;
        if (countdownThread != null && countdownThread.isAlive()) {
            countdownThread.setCallback(callback);
        } else if (this.callback != null) {
            this.callback.onTimerChanged(-1);
        }
    }

    /**
     * Clears only the running thread's listener; the stored one stays and is attached again on the
     * next startTimer.
     */
    public void detachCallback() {
        if (countdownThread != null) {
            countdownThread.clearCallback();
        }
    }

    public void stopTimer() {
        if (countdownThread != null) {
            countdownThread.cancel();
        }
    }

    public boolean isRunning() {
        return countdownThread != null && countdownThread.isAlive() && !countdownThread.cancelled;
    }

    /**
     * 倒计时工作线程
     * <p>
     */
    public static class CountdownThread extends Thread {
        private int remainingSeconds;
        private CountdownThread.TimerCallback timerCallback;
        private boolean cancelled;

        public CountdownThread() {
            this.remainingSeconds = 60;
            this.timerCallback = null;
            this.cancelled = false;
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {
            // Post-decrement: the test sees 60 down to 0, so callbacks see 59 down to -1, each
            // value ten times at 100 ms intervals, about 61 seconds in all.
            while (remainingSeconds-- >=0) {
                for (int i = 0; i < 10; ++i) {
                    // Copied to a local so a concurrent clearCallback between the null check and
                    // the call cannot cause a NullPointerException.
                    CountdownThread.TimerCallback currentCallback = timerCallback;
                    if (currentCallback != null) {
                        currentCallback.onTimerChanged(remainingSeconds);
                    }

                    // Checked after each report, so a cancel still lets one more value through
                    // before the thread exits.
                    if (this.cancelled) {
                        clearCallback();
                        return;
                    }

                    SystemClock.sleep(100);
                }
            }
            clearCallback();
        }

        public void setCallback(CountdownThread.TimerCallback callback) {
            this.timerCallback = callback;
        }

        public void clearCallback() {
            this.timerCallback = null;
        }

        public interface TimerCallback {
            /**
             * 剩余时间发生变化时调用
             * @param remainingSeconds 倒计时秒数。
             */
            public void onTimerChanged(int remainingSeconds);
        }
    }
}
