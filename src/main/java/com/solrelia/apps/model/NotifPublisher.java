/*
 * Turns a delivered broadcast into a posted notification. onReceive maps the int type extra to an
 * S_2 constant and builds a Notification for it: directly through P_2.c for TimeToLearn, or
 * through getPhraseOfTheDayNotification or getSaleNotification. Every branch uses one id from
 * b_2.a.d(). A null notification, the Undefined type or a permission check that does not return 0
 * ends the call without posting. Otherwise the notification either goes to the lazily created
 * shared handler W1.j_2.f, when its extras ask for the side channel, or to the system manager
 * under that same id.
 */
package com.solrelia.apps.model;

import A.h_2;

import G7.k_2;

import H7.D_2;
import H7.l_2;
import H7.m_2;

import U7.j_2;

import W1.f_2;
import W1.i;

import X7.c_2;
import X7.d_2;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.solrelia.apps.R;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import n5.F_2;

import o5.O_2;

import p7.a_2;
import p7.b_2;

import s7.q_2;

import t7.B_2;
import t7.P_2;
import t7.R0_2;
import t7.S_2;

public final class NotifPublisher extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        j_2.e(context, "context");
        j_2.e(intent, "intent");

        intent.getIntExtra("alarmIdExtra", 0);
        // A missing extra reads as -1, which selects a type only if some S_2 constant has X equal
        // to -1; otherwise the fallback below makes it Undefined and nothing is posted.
        int typeValue = intent.getIntExtra("notificationTypeExtra", -1);

        // Unknown type values fall back to Undefined.
        S_2 notificationType = null;
        // Linear scan comparing each constant's X with the extra; the first match wins, so
        // duplicate X values resolve to the earlier constant.
        for (S_2 type : S_2.Y) {
            if (type.X == typeValue) {
                notificationType = type;
                break;
            }
        }
        if (notificationType == null) {
            notificationType = S_2.Undefined;
        }

        // The same id goes into the builder and into the manager's notify or cancel call, so a
        // later broadcast with the same id replaces or clears this one.
        int notificationId = b_2.a.d();

        Notification notification = null;

        // notificationType cannot be null here because of the fallback above; Undefined leaves
        // notification null, which skips posting entirely.
        switch (notificationType) {
            case Undefined:
                break;
            case TimeToLearn:
                notification = P_2.c(notificationId, S_2.TimeToLearn, getTitleLine(), null, null, null, 56);
                break;
            case PhraseOfTheDay:
                notification = getPhraseOfTheDayNotification(context, notificationId);
                break;
            case Sale:
                notification = getSaleNotification(context, intent, notificationId);
                break;
        }

        if (notification != null) {
            // 0 is Android's value for a granted permission; any other result drops the
            // notification that was just built.
            if (O_2.a(o7.D_2.a(), "android.permission.POST_NOTIFICATIONS") == 0) {
                W1.j_2 notificationManager = new W1.j_2(context);
                BaseBundle extras = notification.extras;
                // Null extras are treated like a false flag and take the normal notify path.
                if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                    // Side-channel notifications are delivered through the shared handler instead of the system manager.
                    f_2 sideChannelTask = new f_2(context.getPackageName(), notificationId, notification);
                    // The static lock W1.j_2.e guards the check-and-create of W1.j_2.f, so two
                    // receivers cannot both create it here.
                    synchronized (W1.j_2.e) {
                        if (W1.j_2.f == null) {
                            // Built from the application context because the instance lives in a
                            // static field that outlives this call.
                            W1.j_2.f = new i(context.getApplicationContext());
                        }
                        W1.j_2.f.Y.obtainMessage(0, sideChannelTask).sendToTarget();
                    }
                    // Clears, with a null tag, whatever the system manager shows under this id, so
                    // the side-channel copy does not sit beside an older one.
                    notificationManager.a.cancel(null, notificationId);
                } else {
                    // A null tag with this id means a later notify with the same id replaces this
                    // notification.
                    notificationManager.a.notify(null, notificationId, notification);
                }
                notificationType.toString();
                notification.toString();
            } else {
                notificationType.toString();
                notification.toString();
            }
        } else {
            notificationType.toString();
        }
    }

    /**
     * Title is a prefix from a_2.b for the R0_2.r() language, a space, then one line picked from
     * the pool by l_2.L with d_2.X.
     */
    private final String getTitleLine() {
        // The list from m_2.h must accept additions, since the English lines are appended to it
        // below.
        List titles = m_2.h(new String[]{
                F_2.e(R.string.notificationTimeToLearnMain_1),
                F_2.e(R.string.notificationTimeToLearnMain_2),
                F_2.e(R.string.notificationTimeToLearnMain_3),
                F_2.e(R.string.notificationTimeToLearnMain_4),
                F_2.e(R.string.notificationTimeToLearnMain_5),
                F_2.e(R.string.notificationTimeToLearnMain_6)
        });

        // Only when the value equals "en" do five more lines join the pool, giving eleven
        // candidates instead of six.
        if (j_2.a(R0_2.r().a, "en")) {
            titles.addAll((Collection) m_2.g(new String[]{
                    F_2.e(R.string.notificationTimeToLearnMainEn_1),
                    F_2.e(R.string.notificationTimeToLearnMainEn_2),
                    F_2.e(R.string.notificationTimeToLearnMainEn_3),
                    F_2.e(R.string.notificationTimeToLearnMainEn_4),
                    F_2.e(R.string.notificationTimeToLearnMainEn_5)
            }));
        }

        return a_2.b(R0_2.r().a) + " " + l_2.L(titles, d_2.X);
    }

    /**
     * Looks up a phrase in steps: a number from the R0_2.z key set names a group through B_2.f,
     * then an item from group.e, then a phrase from item.f. Any missing link falls back to a pick
     * from B_2.d. The method returns null, so nothing is posted, when no phrase results or any
     * step throws.
     */
    private final Notification getPhraseOfTheDayNotification(Context context, int notificationId) {
        q_2 phrase = null;
        try {
            Set languageKeys = R0_2.z(R0_2.r().a).a;
            if (languageKeys.isEmpty()) {
                phrase = (q_2) l_2.L(B_2.d, d_2.X);
            } else {
                Collection collection = (Collection) languageKeys;
                c_2 byTransform = d_2.X;
                // Keys are cast to Number; any other element type throws ClassCastException, which
                // the catch below turns into a null phrase.
                s7.l_2 group = B_2.f(((Number) l_2.L(collection, byTransform)).intValue());
                if (group != null) {
                    s7.k_2 item = (s7.k_2) l_2.L((Collection) group.e, byTransform);
                    if (item != null) {
                        List phrases = item.f;
                        if (phrases != null) {
                            phrase = (q_2) l_2.L((Collection) phrases, byTransform);
                        }
                    }
                }
                if (phrase == null) {
                    phrase = (q_2) l_2.L(B_2.d, byTransform);
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup ends with a null phrase, so the receiver finishes
            // without a notification instead of failing.
            e.toString();
            phrase = null;
        }
        if (phrase != null) {
            // Title and text draw on different language sources: the title takes its prefix from
            // R0_2.r() and shows phrase.d, while the text takes its prefix from R0_2.f() and shows
            // phrase.e.
            String titleLanguage = a_2.b(R0_2.r().a);
            phrase.c();
            String titleLine = h_2.e(titleLanguage, " ", phrase.d.a());
            String textLanguage = a_2.b(R0_2.f().a);
            phrase.b();
            String textLine = h_2.e(textLanguage, " ", phrase.e.a());
            String phraseId = String.valueOf(phrase.a);
            // The body is formed from the title line, a newline and the text line; phraseIdExtra
            // carries phrase.a as a string.
            return P_2.c(notificationId, S_2.PhraseOfTheDay, null, titleLine, h_2.e(titleLine, "\n", textLine), D_2.c(new k_2("phraseIdExtra", phraseId)), 4);
        }
        return null;
    }

    /**
     * Each missing extra becomes an empty string, so P_2.b never receives null for these values.
     */
    private final Notification getSaleNotification(Context context, Intent intent, int notificationId) {
        String promoDay = intent.getStringExtra("promoDayExtra");
        String promoDay1;
        if (promoDay == null) {
            promoDay1 = "";
        } else {
            promoDay1 = promoDay;
        }

        String saleTitle = intent.getStringExtra("saleTitleExtra");
        String saleTitle1;
        if (saleTitle == null) {
            saleTitle1 = "";
        } else {
            saleTitle1 = saleTitle;
        }

        String saleText = intent.getStringExtra("saleTextExtra");
        String saleText1;
        if (saleText == null) {
            saleText1 = "";
        } else {
            saleText1 = saleText;
        }

        // saleText1 fills both text arguments of P_2.b; promoDayExtra is passed on as an extra and
        // is empty when the intent lacked it.
        return P_2.b(notificationId, S_2.Sale, saleTitle1, saleText1, saleText1, D_2.c(new k_2("promoDayExtra", promoDay1)));
    }
}
