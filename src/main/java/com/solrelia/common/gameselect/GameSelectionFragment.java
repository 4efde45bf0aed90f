/*
 * Uses a single GameSelectionView as the fragment's whole content. On resume it sets the action
 * bar title, with the selected unit's title as subtitle. onShow refreshes the view and logs a
 * screen event; it uses the view made in onCreateView, so it must run after view creation.
 */
package com.solrelia.common.gameselect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.model.Unit;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.phrases.R;

/**
 * Fragment that hosts the game selection view.
 */
public class GameSelectionFragment extends BaseFragment {
    GameSelectionView gameSelectionView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameSelectionView = new GameSelectionView(getContext());

        return gameSelectionView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The cast assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException.
        android.support.v7.app.ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.GameSelection_Title);

            Unit unit = UnitManager.getInstance().getSelectedUnit();
            // With no unit selected, the subtitle becomes empty rather than keeping an older
            // value.
            ab.setSubtitle(unit != null ? unit.getTitle() : "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home item as handled, so it never reaches the superclass
        // handler.
        if (item.getItemId() == android.R.id.home)
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onShow(){
        gameSelectionView.refresh();

        AnalyticsHelper.logEvent("sc_PHGameSelectionFr");
    }
}
