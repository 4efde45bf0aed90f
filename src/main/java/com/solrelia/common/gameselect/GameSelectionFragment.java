package com.solrelia.common.gameselect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.data.Unit;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.phrases.R;

/**
 * Fragment that hosts the game selection view.
 */
public class GameSelectionFragment extends BaseFragment {
    GameSelectionView gameSelectionView;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameSelectionView = new GameSelectionView(l());

        return gameSelectionView;
    }

    @Override
    public void e(){
        super.e();

        android.support.v7.app.a ab = ((e) n()).g();
        if (ab != null) {
            ab.a(R.string.GameSelection_Title);

            Unit unit = UnitManager.getInstance().getSelectedUnit();
            ab.b(unit != null ? unit.getTitle() : "");
        }
    }

    @Override
    public boolean a(MenuItem item) {
        int i = item.getItemId();

        if (i == android.R.id.home)
            return true;

        return super.a(item);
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
