/*
 * Drives the activity through setup, pause and stop so the reminder alarms get scheduled. It then
 * fires the alarm whose planned notification opens a phrase and checks what the posted
 * notification does. Its tap intent must bring the app back on that phrase's preview, and no alarm
 * may be left pending.
 */
package com.solrelia.common.settings;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.activity.PhrasePreviewFragment;
import com.solrelia.common.managers.NotificationScheduler;
import com.solrelia.common.managers.UnitManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Reminders: scheduled when the app stops, posted when their alarm fires, a phrase's opening its preview;
// coming back cancels those still pending
public class RemindersTest extends AppTest {

    @Test
    public void aPhraseReminderIsPostedWhenDueAndOpensThePhrase() {
        AppSettings.getInstance().setFirstLaunch(false);
        ActivityController<PHMainActivity> app = Robolectric.buildActivity(PHMainActivity.class).setup();
        finishLoading();
        app.pause().stop();

        ShadowAlarmManager alarms = shadowOf(app.get().getSystemService(AlarmManager.class));
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // time to learn and 3 phrases a day, each today and 1, 2, 3 and 7 days later
        assertEquals(5 + 3 * 5, scheduled.size());
        // each alarm's pending intent carries the planned notification; the phrase reminder is the
        // one whose own tap intent holds a phrase id, and if several match, the last one found is
        // fired
        ScheduledAlarm phraseAlarm = null;
        for (ScheduledAlarm alarm : scheduled) {
            Notification planned = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("notification");
            if (shadowOf(planned.contentIntent).getSavedIntent().hasExtra(NotificationScheduler.PHRASE_ID_EXTRA)) {
                phraseAlarm = alarm;
            }
        }
        alarms.fireAlarm(phraseAlarm);
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = app.get().getSystemService(NotificationManager.class);
        // only the fired alarm has posted, so the first notification is the phrase reminder
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // "miscellaneous" is Android's default channel id
        assertEquals("miscellaneous", posted.getChannelId());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // -1 would mean the extra is missing; the id read here is the phrase the preview must show
        int phraseId = tap.getIntExtra(NotificationScheduler.PHRASE_ID_EXTRA, -1);
        // the tap intent reaches the restarted activity through newIntent, as a notification tap
        // would deliver it
        app.restart().start().newIntent(tap).resume();
        finishLoading();

        assertEquals(PhrasePreviewFragment.class, shownScreen(app.get()).getClass());
        String text = UnitManager.getInstance().getPhrase(phraseId).getWord().getText();
        assertTrue(texts(shownScreen(app.get()).getView()).contains(text));
        // the empty list shows that resuming cancelled all twenty alarms, not just the fired one
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
