// Stand-in for the Crashlytics (Fabric) crash reporting library (com.crashlytics.sdk.android:crashlytics),
// which no registry serves. Only the member the app calls is here: logException records a non-fatal
// exception; with no crash-report service to send it to, it writes it to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }
}
