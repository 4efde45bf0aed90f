/*
 * Supplies a two-page ViewPager: position 0 is an AchievementsPageView and position 1 a
 * ChroniclePageView. instantiateItem builds each page fresh, loads it with refresh and logs an
 * AnalyticsHelper event. The page view is its own key object, so isViewFromObject compares by
 * identity and destroyItem casts the object back to a View to remove it.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.phrases.R;

/**
 *
 * A view pager adapter that shows the achievements page and the chronicle page.
 */

public class AchievementsPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Class constructor
     *
     * @param ctx - the Android context
     */
    public AchievementsPagerAdapter(Context ctx){
        super();

        context = ctx;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.Achievements_Title);

            case 1:
                return context.getResources().getString(R.string.Achievements_ChronicleTitle);
        }
        // Positions outside 0 and 1 get a null title.
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // A plain blank View, which is what gets added for a position outside 0 and 1.
        View aView = new View(context);

        if (position == 0) {
            aView = new AchievementsPageView(context);
            ((AchievementsPageView)aView).refresh();

            AnalyticsHelper.logEvent("achPager_achPageView");
        } else if(position == 1){
            aView = new ChroniclePageView(context);
            ((ChroniclePageView)aView).refresh();

            AnalyticsHelper.logEvent("achPager_chronicleView");
        }

        // The page is added to the container before it is returned as its own key.
        container.addView(aView);

        return aView;
    }
}
