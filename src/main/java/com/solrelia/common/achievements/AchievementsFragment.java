/*
 * Builds the achievements screen from its layout by pairing a ViewPager with a TabLayout, then
 * sets the action bar title and logs a screen event each time the screen is shown.
 */
package com.solrelia.common.achievements;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.phrases.R;

// The achievements screen (drawer nav_achievements): tabs over the achievements page and the chronicle page
public class AchievementsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View achievementsView = inflater.inflate(R.layout.fragment_ph_achievements, container, false);

        ViewPager pager = (ViewPager) achievementsView.findViewById(R.id.achievements_viewpager);
        // The adapter supplies both pages; setupWithViewPager then builds one tab per page from
        // the adapter's page titles and keeps the selected tab and page in step.
        pager.setAdapter(new AchievementsPagerAdapter(getContext()));

        TabLayout tabLayout = (TabLayout) achievementsView.findViewById(R.id.achievements_tabs);
        tabLayout.setupWithViewPager(pager);

        return achievementsView;
    }

    @Override
    public void onShow() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Achievements_Title);
            // Cleared so that a subtitle left by the previous screen does not stay under this
            // title.
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHAchievementsFr");
    }
}
