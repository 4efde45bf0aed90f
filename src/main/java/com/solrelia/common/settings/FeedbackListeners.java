/*
 * Maps a settings key to the click handler for one feedback item: an email composer, a social
 * network share, a store review page, or a support email prefilled with device and app details.
 * Each handler returns true, so the preference framework treats the click as consumed. Every
 * handler starts activities through the singleton main activity, so that activity must exist when
 * a click arrives. Any key not matched below gets null, and the preference is left with no click
 * handler.
 */
package com.solrelia.common.settings;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

public class FeedbackListeners {
    /**
     * The key is compared by calling equals on it, so a null key throws. The branches are checked
     * in order and only the first match builds a listener.
     */
    public static Preference.OnPreferenceClickListener createListener(String key) {
        if (key.equals("SETTINGS_FEEDBACK_TELL_FRIEND")) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to apps that handle email.
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                    email.putExtra(Intent.EXTRA_TEXT, "body of email");
                    // Starting the chooser throws ActivityNotFoundException when no app can take
                    // the intent. That case is logged, and the click still counts as handled.
                    try {
                        PHMainActivity.getInstance().startActivity(Intent.createChooser(email, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Logger.logError("There are no email clients installed");
                    }
                    return true;
                }
            };
        } else if (key.equals("SETTINGS_FEEDBACK_SHARE_FACEBOOK")) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Logger.log("SETTINGS_FEEDBACK_SHARE_FACEBOOK clicked");
                    // The share address ends with an open query parameter, and share appends the
                    // encoded store page address to it.
                    share("https://www.facebook.com/sharer/sharer.php?u=");
                    return true;
                }
            };
        } else if (key.equals("SETTINGS_FEEDBACK_SHARE_TWITTER")) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Logger.log("SETTINGS_FEEDBACK_SHARE_TWITTER clicked");
                    // This works the same way as the other share item, using a different network's
                    // address.
                    share("https://twitter.com/intent/tweet?url=");
                    return true;
                }
            };
        } else if (key.equals("SETTINGS_FEEDBACK_WRITE_REVIEW")) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.logEvent("settings_writeReview");

                    String appPackageName = PHMainActivity.getInstance().getPackageName();
                    // The market scheme opens the store app. If no activity handles that scheme,
                    // the catch retries with the web address of the same store page, which a
                    // browser can open.
                    try {
                        PHMainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        PHMainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    return true;
                }
            };
        } else if (key.equals("SETTINGS_FEEDBACK_ASK_SUPPORT")) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AnalyticsHelper.logEvent("settings_askSupport");

                    String appName = PHMainActivity.getInstance().getResources().getString(R.string.app_name);
                    String deviceName = DisplayUtils.getDeviceName();
                    String os_version = android.os.Build.VERSION.RELEASE;
                    // The body starts with blank lines so the user types above the separator.
                    // Below it come the device name, OS release, speech engine details, app name,
                    // a fixed version string, and the study and native languages, filled into the
                    // format in that order.
                    String comment = String.format("\n\n\n--------------------------------------------------------\nPlease leave this information here.\nDevice: %s\nAndroid version: %s\n%s \nApp: %s v.%s %s-%s",
                    		deviceName,
                    		os_version,
                    		SpeechPlayer.getInstance().getEngineInfo(),
                    		appName,
                    		"4.4",
                    		AppSettings.getInstance().getStudyLanguage(),
                    		AppSettings.getInstance().getNativeLanguage());
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
                    // The subject uses the localized app name; for example, an app name of X gives
                    // "X support Android".
                    email.putExtra(Intent.EXTRA_SUBJECT, String.format("%s support Android", appName));
                    email.putExtra(Intent.EXTRA_TEXT, comment);
                    try {
                        PHMainActivity.getInstance().startActivity(Intent.createChooser(email, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Logger.logError("There are no email clients installed");
                    }
                    return true;
                }
            };
        }
        return null;
    }

    // opens a network's share address with the app's store page
    private static void share(String shareUrl) {
        // The store address is URL-encoded before it is appended, so its own ':', '/', '?' and '='
        // cannot break the outer query. For example, a share address ending in "u=" receives
        // "u=https%3A%2F%2F...".
        String storeUrl = "https://play.google.com/store/apps/details?id=" + PHMainActivity.getInstance().getPackageName();
        PHMainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl + Uri.encode(storeUrl))));
    }
}
