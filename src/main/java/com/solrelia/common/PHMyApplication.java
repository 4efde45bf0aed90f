/*
 * Keeps the application context in a static field for code that has no context of its own, and on
 * Android O and later registers the notification channel that the reminders post to when the app
 * starts.
 */
package com.solrelia.common;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.solrelia.phrases.R;

public class PHMyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once here; until onCreate runs, both getters return null.
        context = getApplicationContext();

        // the channel of the reminders (NotificationScheduler)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("miscellaneous", getString(R.string.Notifications_ChannelName), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
