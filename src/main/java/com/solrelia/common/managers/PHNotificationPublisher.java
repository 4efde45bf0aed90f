/*
 * Receives a broadcast that carries a ready-built Notification and its id as extras, and posts it
 * through the system NotificationManager. The two static strings are the extra keys that senders
 * must use.
 */
package com.solrelia.common.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelia.common.util.Logger;

public class PHNotificationPublisher extends BroadcastReceiver {

    public static String notificationIdExtra = "notification-id";
    public static String notificationExtra = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(notificationExtra);
        // A missing id defaults to 0. Posting again with an id already shown replaces the earlier
        // notification.
        int id = intent.getIntExtra(notificationIdExtra, 0);
        notificationManager.notify(id, notification);
        Logger.info("Notification publisher request notification notify: id=" + id + " notification: " + notification);
    }

}
