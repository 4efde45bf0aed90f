/*
 * Writes messages to the Android log under one tag; log and info write at info level, debug at
 * debug level, error and logError at error level.
 */
package com.solrelia.common.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Phrases";
    public static boolean debugEnabled = false;

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
