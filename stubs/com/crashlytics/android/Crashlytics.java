// Stand-in for com.crashlytics.android.Crashlytics: keeps log lines and exceptions in memory (and in
// logcat); nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final List<String> logs = new ArrayList<>();

    public static void log(String msg) {
        synchronized (logs) {
            logs.add(msg);
        }
        // Real log(String) skips logcat; this writes.
        Log.i("Crashlytics", msg);
    }

    public static void logException(Throwable throwable) {
        synchronized (logs) {
            logs.add(String.valueOf(throwable));
        }
        Log.w("Crashlytics", throwable);
    }
}
