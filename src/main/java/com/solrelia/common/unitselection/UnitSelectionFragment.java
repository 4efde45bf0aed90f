/*
 * Hosts a ViewPager of unit groups with scrollable tabs and a search menu item. Page 3 is selected
 * at start. Each page change and each resume calls updateDeleteReceiver, which keeps
 * deleteReceiver registered for "RemoveMyUnit" only while the selected page's group has id 10003;
 * onPause unregisters it. A delete request from a card passes a yes/no dialog. deleteUnit then
 * finds the unit in the current page's group, deletes its list through PhraseListManager and
 * removes its card from the grid.
 */
package com.solrelia.common.unitselection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.UnitGroup;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.phrases.R;

public class UnitSelectionFragment extends BaseFragment {

    private ViewPager unitPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the search item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the search item is handled here; it is turned into a "ShowSearchFragment"
        // broadcast, and every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search: {
                Intent intent = new Intent("ShowSearchFragment");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View unitSelectionView = inflater.inflate(R.layout.activity_ph_unit_selection, container, false);

        unitPager = unitSelectionView.findViewById(R.id.unit_selection_viewpager);
        if (unitPager != null) {
            unitPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateDeleteReceiver(position);
                }
            });
            UnitGroupPagerAdapter adapter = new UnitGroupPagerAdapter(getContext());
            unitPager.setAdapter(adapter);

            unitPager.setCurrentItem(3);
        }

        TabLayout tabLayout = unitSelectionView.findViewById(R.id.unit_group_tabs);
        // Tabs are built from the pager's adapter and follow its page changes.
        tabLayout.setupWithViewPager(unitPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        return unitSelectionView;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.UnitSelection_Title);
            actionBar.setSubtitle("");
        }
        // Reads unitPager directly, so onCreateView must have found the pager by now.
        updateDeleteReceiver(unitPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();

        // LocalBroadcastManager.getInstance returns one instance per application, so this
        // unregisters the same registration made in updateDeleteReceiver.
        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).unregisterReceiver(deleteReceiver);
    }

    @Override
    public void onShow() {
        // Returns if the view has not been created yet; otherwise the pager adapter is told its
        // data changed so pages can refresh.
        if (unitPager == null || unitPager.getAdapter() == null) {
            return;
        }

        unitPager.getAdapter().notifyDataSetChanged();

        AnalyticsHelper.logEvent("sc_PHUnitSelectionFr");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (unitPager == null)
            return;

        // Only the pages the pager currently holds as children are updated.
        int childCount = unitPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = unitPager.getChildAt(i);
            if (child != null && (child instanceof UnitGroupView)) {
                ((UnitGroupView) child).updateColumns(newConfig);
            }
        }
    }

    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDeleteUnitRequested(intent);
        }
    };

    /**
     * Unregisters first so deleteReceiver is never registered twice. A position with no group
     * returns early and leaves any existing registration in place.
     */
    private void updateDeleteReceiver(int position) {

        UnitGroup unitGroup = UnitManager.getInstance().getUnitGroupAt(position);

        if (unitGroup == null)
            return;

        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).unregisterReceiver(deleteReceiver);
        if (unitGroup.getId() == 10003)
            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).registerReceiver(deleteReceiver, new IntentFilter("RemoveMyUnit"));
    }

    private void onDeleteUnitRequested(Intent intent) {
        // -1 is the default when the intent has no "UnitId" extra.
        final int unitId = intent.getIntExtra("UnitId", -1);
        if (unitId == -1)
            return;

        try {
            new android.support.v7.app.AlertDialog.Builder(PHMainActivity.getInstance())
                    .setMessage(R.string.My_DoYouWantToDeleteUnit)
                    .setPositiveButton(R.string.Common_Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteUnit(unitId);
                        }
                    })
                    .setNegativeButton(R.string.Common_No, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        catch (Exception exception) {
            // the dialog could not be shown; nothing is deleted
        }
    }

    /**
     * Rechecks the group id because the confirmed delete acts on the page current now, which can
     * differ from the page that sent the request.
     */
    private void deleteUnit(int unitId) {
        UnitGroupView groupView = ((UnitGroupPagerAdapter)unitPager.getAdapter()).getCurrentView();
        if (groupView == null)
            return;

        UnitGroup unitGroup = groupView.getUnitGroup();

        if (unitGroup == null)
            return;

        if (unitGroup.getId() != 10003)
            return;

        // position stays -1 when no unit in the group has this id.
        int position = -1;
        for (int i = 0; i < unitGroup.getUnits().size(); i++) {
            if (unitId == unitGroup.getUnits().get(i).getId()) {
                position = i;
                break;
            }
        }

        // The list is deleted through PhraseListManager before the card is removed from the grid.
        Unit unit = UnitManager.getInstance().getUnit(unitId);
        PhraseListManager.getInstance().deleteList(unit);

        groupView.removeUnitAt(position);
    }
}
