/*
 * Hosts a NewAchievementView and hands it the Intent that describes the achievement. The intent is
 * stored so it reaches the view whether it is set before or after onCreateView. onShow applies it
 * again each time the fragment is shown and clears the action bar title and subtitle.
 */
package com.solrelia.common.results;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;

public class NewAchievementFragment extends BaseFragment {
    private NewAchievementView achievementView = null;
    private Intent intent = null;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
        achievementView = new NewAchievementView(getHostContext());
        achievementView.setIntent(intent);

        return achievementView;
    }

    @Override
    public void onShow() {
        setIntent(intent);

        AppCompatActivity activity = (AppCompatActivity) getHostActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHNewAchievementFr");
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        // Before the view exists the intent is only stored; onCreateView passes it on.
        if (achievementView != null)
            achievementView.setIntent(intent);
    }
}
