/*
 * Stand-in for Firebase Crashlytics, which no registry here serves. It has only the members that the
 * app calls, and writes to the Android log instead of sending reports.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void recordException(Throwable error) {
        Log.e("FirebaseCrashlytics", "Non-fatal exception", error);
    }
}
