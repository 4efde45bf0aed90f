/*
 * Wraps Firebase Analytics in static methods. init stores the shared instance, and the two log
 * methods send an event either with no parameters or with a single string parameter.
 */
package com.solrelia.common.managers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        AnalyticsHelper.analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String eventId) {
        // Until init has run, events are dropped silently instead of failing.
        if (analytics == null) {
            return;
        }
        AnalyticsHelper.analytics.logEvent(eventId, null);
    }

    public static void logEventWithParam(String eventId, String paramName, String paramValue) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(paramName, paramValue);
        AnalyticsHelper.analytics.logEvent(eventId, bundle);
    }

}
