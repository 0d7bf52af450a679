/*
 * Plain stand-in for Crashlytics, a crash-reporting service: nothing is sent anywhere, a reported
 * exception is written to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final Crashlytics sInstance = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.w("Crashlytics", "logException", throwable);
        }
    }
}
