/*
 * Shows a unit's score screen through a UnitHeaderView that receives the launching Intent. The
 * intent may arrive before or after the view exists: setIntent stores it and forwards it to a live
 * view, and onCreateView hands the stored one to the new view. Each onShow sets the action bar
 * title and subtitle and logs an analytics event.
 */
package com.solrelia.common.score;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.stats.UnitHeaderView;
import com.solrelia.phrases.R;

// The score of a unit ("ShowUnitScore" with UnitId): its progress over its statistics rows
public class UnitScoreFragment extends BaseFragment {
    private UnitHeaderView headerView;
    private Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
        // Before onCreateView the view is null, so the intent only waits in the field.
        if (headerView != null) {
            headerView.setIntent(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = new UnitHeaderView(getContext());
        headerView.setIntent(intent);

        return headerView;
    }

    @Override
    public void onShow() {
        // The cast requires the host activity to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.UnitScore_Title);

            // A null intent, a missing "UnitId" extra (read as -1) or an unknown unit each leave
            // an empty subtitle.
            Unit unit = intent == null ? null : UnitManager.getInstance().getUnit(intent.getIntExtra("UnitId", -1));
            actionBar.setSubtitle(unit != null ? unit.getTitle() : "");
        }

        AnalyticsHelper.logEvent("sc_PHUnitScoreFr");
    }
}
