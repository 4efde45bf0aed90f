// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: keeps the logged events in memory
// (and in logcat); nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is kept here, whereas Firebase rejects invalid or reserved event names.
        String event = params == null ? name : name + " " + params;
        synchronized (events) {
            events.add(event);
        }
        Log.d("FirebaseAnalytics", event);
    }
}
