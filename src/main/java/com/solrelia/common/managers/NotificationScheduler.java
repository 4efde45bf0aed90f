/*
 * Schedules local reminders through the AlarmManager: "time to learn" reminders and notifications
 * that show a random phrase with its translation, spread over several upcoming days.
 * scheduleAllNotifications clears the earlier alarms, then builds each notification at once and
 * wraps it in a broadcast to PHNotificationPublisher that fires at the computed time.
 * requestCounter is the shared state: it gives each alarm a sequential request code, so alarms do
 * not replace one another, and cancelAllNotifications later finds them by those same codes.
 */
package com.solrelia.common.managers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.Constants;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NotificationScheduler
{
    /**
     * Keys for the extras put on the intent that opens the main activity when a notification is
     * tapped.
     */
    public static String PHRASE_ID_EXTRA = "NOTIFICATION_PHRASE_ID";
    public static String TYPE_EXTRA = "NOTIFICATION_TYPE";

    /**
     * showNotification compares a notification's type with phraseType to decide whether the phrase
     * id extra is attached; time-to-learn reminders use defaultType.
     */
    public static int phraseType;
    public static int defaultType = 1;

    /**
     * Fetched once in the constructor and checked for null before each use.
     */
    AlarmManager alarmManager = null;
    /**
     * Created eagerly when the class loads, so the application context must already exist by then.
     */
    private static NotificationScheduler instance = new NotificationScheduler();
    public static NotificationScheduler getInstance()
    {
        return instance;
    }
    private NotificationScheduler()
    {
        alarmManager = (AlarmManager) PHMyApplication.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelAllNotifications()
    {
        // Starts at -1 and is incremented before use, so the loop cancels request codes 0 through
        // 54.
        int requestCode = -1;
        for(int i = 0; i< 55; i++)
        {
            try
            {
                requestCode++;
                // PendingIntent matching ignores extras, so a bare intent to the same receiver
                // with the same request code finds the alarm that was scheduled with extras.
                Intent notificationIntent = new Intent(PHMyApplication.getContext(), PHNotificationPublisher.class);
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(PHMyApplication.getContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (alarmManager != null && pendingIntent != null)
                {
                    // Removes the pending alarm and also invalidates the PendingIntent itself.
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                }

            }catch(Exception ex)
            {
                Crashlytics.log("Caught an exception in cancelAllNotifications() method");
                Crashlytics.logException(ex);
                // Stops at the first failure, so any later request codes stay scheduled.
                break;
            }
        }
    }
    /**
     * Next request code for an alarm broadcast; reset to 0 on each rescheduling so new alarms
     * reuse the codes that were just cancelled.
     */
    int requestCounter = 0;
    public void scheduleAllNotifications()
    {
        requestCounter = 0;
        cancelAllNotifications();
        if (AppSettings.getInstance().isTimeToLearnEnabled())
        {

            int hour = AppSettings.getInstance().getTimeToLearnHour();
            int minute = AppSettings.getInstance().getTimeToLearnMinute();

            // Day offsets 0, 1, 2, 3 and 7: today (or tomorrow if the time has passed), the next
            // three days and one week later.
            scheduleTimeToLearn(hour, minute, 0);
            scheduleTimeToLearn(hour, minute, 1);
            scheduleTimeToLearn(hour, minute, 2);
            scheduleTimeToLearn(hour, minute, 3);
            scheduleTimeToLearn(hour, minute, 7);
        }

        if (AppSettings.getInstance().isPhraseNotificationsEnabled() && UnitManager.getInstance().getPhraseCount() > 0)
        {
            int hour = AppSettings.getInstance().getPhraseNotificationsStartHour();
            int minute = AppSettings.getInstance().getPhraseNotificationsStartMinute();

            int endMin = AppSettings.getInstance().getPhraseNotificationsEndHour() * 60 + AppSettings.getInstance().getPhraseNotificationsEndMinute();
            int startMin = hour * 60 + minute;
            // Length of the daily window in minutes, which wraps past midnight: start 22:00 (1320)
            // and end 02:00 (120) give -1200, plus 1440 = 240.
            int interval = endMin - startMin;
            if (interval < 0)
                interval = interval + 24 * 60;
            int phrasesPerDay = AppSettings.getInstance().getPhrasesPerDay();
            // One phrase goes in the middle of the window, two go at its two ends, and n ≥ 3 are
            // spaced evenly: interval 240 with n = 5 gives offsets 0, 60, 120, 180, 240. A count
            // of 0 schedules nothing.
            for(int i=0; i<phrasesPerDay; i++)
            {
                int minutesOffset;
                if (phrasesPerDay == 1) minutesOffset = (int)(0.5 * interval);
                else if ( phrasesPerDay == 2 )
                {
                    if (i == 0)
                        minutesOffset = 0;
                    else
                        minutesOffset = interval;
                }
                else minutesOffset = (int)(i * ((float)interval / (phrasesPerDay-1)));

                // Each slot repeats on the same five day offsets, and each call picks its own
                // random phrase.
                scheduleNotification(hour, minute, minutesOffset, 0);
                scheduleNotification(hour, minute, minutesOffset, 1);
                scheduleNotification(hour, minute, minutesOffset, 2);
                scheduleNotification(hour, minute, minutesOffset, 3);
                scheduleNotification(hour, minute, minutesOffset, 7);
            }
        }


    }

    /**
     * The title joins the study-language label, the phrase text and an optional note; the body
     * joins the native-language label and the translation.
     */
    private void scheduleNotification(int hour, int minute, int minuteOffset, int dayOffset)
    {
        long fireDate = computeFireTime(hour, minute, minuteOffset, dayOffset);

        // Needs at least one phrase, since Random.nextInt throws on 0; the phrase-count check in
        // scheduleAllNotifications ensures this.
        Phrase phrase = pickRandomPhrase();

        String learnLangStr = Constants.formatLanguageSummary(AppSettings.getInstance().getStudyLanguage(), AppSettings.getInstance().getNativeLanguage());
        String nativeLangStr = Constants.formatLanguageSummary(AppSettings.getInstance().getNativeLanguage(), AppSettings.getInstance().getNativeLanguage());

        String note = "";
        // A null or empty note is left out; the note "formal" becomes " [formal]".
        if(phrase.getNote() != null && phrase.getNote().length() != 0)
            note = String.format(" [%s]", phrase.getNote());

        String message = String.format("%s %s%s", learnLangStr, phrase.getWord().getDisplayText(), note);

        String translation = String.format("%s %s", nativeLangStr, phrase.getTranslation().getDisplayText());


        showNotification(message, translation, fireDate, phraseType, phrase);

    }

    private void scheduleTimeToLearn(int hour, int minute, int dayOffset)
    {
        long fireDate = computeFireTime(hour, minute, 0, dayOffset);

        String[] messages = PHMyApplication.getContext().getResources().getStringArray(R.array.Notifications_TimeToLearn);
        // A random entry from the string array, chosen again for every scheduled day.
        String msg = messages[new Random().nextInt(messages.length)];

        showNotification(PHMainActivity.getInstance().getString(R.string.app_name), msg, fireDate, defaultType, null);

    }

    private void showNotification(String message, String translation, long fireDate, int notificationType, Phrase phrase)
    {
        // A random id for the notification, also used as the request code of its tap intent, so
        // each notification keeps its own extras instead of overwriting another's.
        int notificationId = (new Random()).nextInt();
        // phraseId is the word id and selects the image; extraPhraseId is the phrase id sent to
        // the activity. Both stay 0 when there is no phrase.
        int phraseId = 0;
        if ( phrase != null )
            phraseId = phrase.getWordId();
        int extraPhraseId = 0;
        if (phrase != null)
            extraPhraseId = phrase.getId();

        // Taken from the sequential counter rather than the random id, so cancelAllNotifications
        // can reach this alarm by its code.
        int requestCode = requestCounter;
        requestCounter++;

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(PHMyApplication.getContext(), "miscellaneous")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(message)
                        .setContentText(translation)
                        .setWhen(fireDate)
                        .setPriority(1)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);

        // The image is decoded at a quarter scale; when there is no phrase, the image is missing
        // or decoding returns null, the notification has no large icon.
        boolean imageMissing = (phrase == null || phrase.isImageMissing());
        if (!imageMissing)
        {
            Bitmap bitmap = ImageLoader.decodeWordBitmap(phraseId, 0.25f);
            if ( bitmap != null )
            {
                notificationBuilder.setLargeIcon(bitmap);
            }
        }

        // Create an Intent for the activity
        Intent notifyIntent = new Intent(PHMyApplication.getContext(), PHMainActivity.class);
        // With an instance of the main activity already on top, the tap reuses it and delivers the
        // intent through onNewIntent instead of starting a new one.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notificationType == phraseType)
            notifyIntent.putExtra(PHRASE_ID_EXTRA, extraPhraseId);
        notifyIntent.putExtra(TYPE_EXTRA, notificationType);

        PendingIntent pendingIntent = PendingIntent.getActivity(PHMyApplication.getContext(), notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pendingIntent);

        try
        {
            Notification notification = notificationBuilder.build();

            Intent notificationIntent = new Intent(PHMyApplication.getContext(), PHNotificationPublisher.class);
            notificationIntent.putExtra(PHNotificationPublisher.notificationIdExtra, notificationId);
            // The complete notification travels as a parcelable extra; the publisher receives it
            // together with its id when the alarm fires.
            notificationIntent.putExtra(PHNotificationPublisher.notificationExtra, notification);
            PendingIntent alarmIntent =
                    PendingIntent.getBroadcast(PHMyApplication.getContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager != null && alarmIntent != null)
            {
                // RTC uses wall-clock time and does not wake the device; the alarm is delivered
                // once the device is awake.
                alarmManager.set(AlarmManager.RTC, fireDate, alarmIntent);
            }
            Logger.log("Notification scheduled: phraseId: " + extraPhraseId + " notificationType: " + notificationType + " notificationId: " + notificationId + " fireDate: " + DateFormat.getInstance().format(new Date(fireDate)));

        }catch(Exception ex)
        {
            // A failure skips only this notification; the request code has already been used up.
            Crashlytics.log("Caught an exception in scheduleNotification() method");
            Crashlytics.logException(ex);
        }
    }



    /**
     * Example: at 10:00, hour 9, minute 0 and offset 30 give 09:30, which has passed, so one day
     * is added; dayOffset 2 then yields 09:30 three days from now. Milliseconds keep the current
     * value.
     */
    private long computeFireTime(int hour, int minute, int minuteOffset, int dayOffset)
    {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        long fireDate = calendar.getTimeInMillis();
        // Adding in milliseconds lets an offset run past midnight without the calendar fields
        // being normalized; the "already passed" test applies to the time with the offset
        // included.
        fireDate += minuteOffset * 60 * 1000;

        //if the fire time has already passed today, shift it by one more day
        boolean needExtraOffset = (currentTime >= fireDate);

        // The trailing long factor makes the last multiplication use long arithmetic.
        return fireDate + (dayOffset + (needExtraOffset ? 1 : 0)) * 24 * 60 * 60 * 1000L;
    }

    private Phrase pickRandomPhrase()
    {
        int index = new Random().nextInt(UnitManager.getInstance().getPhraseCount());
        return UnitManager.getInstance().getPhraseAt(index);
    }
}
