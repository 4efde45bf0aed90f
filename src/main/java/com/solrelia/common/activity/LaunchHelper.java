package com.solrelia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.solrelia.common.firstlaunch.PHFirstLaunchActivity;
import com.solrelia.common.settings.AppSettings;

// The start: a first-time user chooses the languages first, a returning user stays on the unit selection
public class LaunchHelper {

    public static void onLaunch(Activity activity, FragmentManager fragmentManager) {
        if (!AppSettings.getInstance().isFirstLaunch()) {
            // A returning user: nothing is started, and the caller goes on with its own screen.
            return;
        }
        // PHFirstLaunchActivity starts the main activity again once the languages are set
        activity.startActivity(new Intent(activity, PHFirstLaunchActivity.class));
        // Finishing keeps Back from returning to the main activity behind the language choice.
        activity.finish();
    }
}
