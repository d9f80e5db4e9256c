// Stand-in for the Crashlytics (Fabric) crash reporting library (com.crashlytics.sdk.android:crashlytics),
// which no registry serves. Only the members the app calls are here: logException records a non-fatal
// exception and setUserIdentifier names the user later reports belong to; with no crash-report
// service to send them to, they are written to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user identifier: " + identifier);
    }
}
