package com.odaclass.mathcheck;

import android.os.Looper;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric host part of the app's background threads. Robolectric's SystemClock.sleep returns at once
 * and only moves the host's clock on, so a thread that paces itself with it (a progress bar, a 50 ms
 * polling loop) runs through in no time and pushes the main looper's clock ahead. On a device the
 * thread sleeps: off the main thread this sleeps for real (uninterrupted, as SystemClock.sleep does),
 * leaving the host's clock to the main looper; on the main thread it keeps Robolectric's behaviour.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
