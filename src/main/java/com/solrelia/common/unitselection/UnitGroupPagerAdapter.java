/*
 * Supplies a ViewPager with one page per unit group, reading the count, titles and groups from
 * UnitManager each time they are asked for. Each page is a new UnitGroupView added to the
 * container in instantiateItem and removed in destroyItem, and the view itself is the page key.
 * The pager reports its primary page through setPrimaryItem, which getCurrentView exposes.
 */
package com.solrelia.common.unitselection;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.UnitGroup;

// The pages of the unit selection: a grid of units for each unit group, titled with the group's name
public class UnitGroupPagerAdapter extends PagerAdapter {

    private Context context;
    private UnitGroupView currentView = null;

    public UnitGroupPagerAdapter(Context ctx) {
        super();

        context = ctx;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        UnitGroup unitGroup = UnitManager.getInstance().getUnitGroupAt(position);
        // A position with no group gets a null title.
        return unitGroup == null ? null : unitGroup.getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it adds.
        return view == object;
    }

    @Override
    public int getCount() {
        return UnitManager.getInstance().getUnitGroupCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UnitGroupView groupView = new UnitGroupView(context);
        groupView.setUnitGroup(UnitManager.getInstance().getUnitGroupAt(position));

        container.addView(groupView);

        return groupView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Called by the pager as the shown page changes, so currentView stays null until the first
        // call.
        currentView = (UnitGroupView) object;
    }

    // the page shown
    public UnitGroupView getCurrentView() {
        return currentView;
    }
}
