/*
 * Passes local broadcasts about voice downloads to the voice rows of a settings screen. register
 * subscribes a receiver to four actions on the main activity's LocalBroadcastManager. On each
 * broadcast the receiver picks the screen, finds the row from the intent's OdrTag extra, and
 * either moves its progress or refreshes its state. Broadcasts for a screen or row that is not
 * present are dropped.
 */
package com.solrelia.common.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.activity.PHMainActivity;

// Shows the offline voice downloads that OdrManager reports (start, progress, end, cancel) on the voices of the settings screen
public class SettingsNotifier {
    // the receiver updates the given settings screen, or with null the one on display
    public static BroadcastReceiver createReceiver(final SettingsFragment settings) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no fixed screen, the first SettingsFragment attached to the main activity
                // is used, so a receiver made with null follows whichever settings screen is open.
                SettingsFragment screen = settings != null ? settings : findShownSettings();
                if (screen == null) {
                    return;
                }
                PHOdrPreference preference = (PHOdrPreference) screen.findPreference(PHOdrPreference.keyFor(intent.getStringExtra("OdrTag")));
                if (preference == null) {
                    return;
                }
                // Only progress broadcasts carry byte counts, and missing extras read as 0; the
                // start, finish and cancel actions all just refresh the row.
                if ("ODROnProgressUpdate".equals(intent.getAction())) {
                    preference.updateProgress(intent.getIntExtra("DoneBytes", 0), intent.getIntExtra("TotalBytes", 0));
                } else {
                    preference.refreshState();
                }
            }
        };
    }

    public static void register(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ODROnPreDownload");
        filter.addAction("ODROnProgressUpdate");
        filter.addAction("ODROnDownloadFinished");
        filter.addAction("ODROnDownloadCanceled");
        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).registerReceiver(receiver, filter);
    }

    private static SettingsFragment findShownSettings() {
        // Returns the first match in the fragment manager's order, or null when none is attached.
        for (Fragment fragment : PHMainActivity.getInstance().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return (SettingsFragment) fragment;
            }
        }
        return null;
    }
}
