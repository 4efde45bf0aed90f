/*
 * Builds the word-selection settings screen in code: a full-size list driven by one
 * SelectionSettingsAdapter, with a floating done button at the bottom-end corner. Each time the
 * screen is shown, the adapter reloads the stored settings, which discards any unsaved edits from
 * an earlier visit. Pressing done saves the working values through the adapter and then pops this
 * screen off the back stack.
 */
package com.solrelia.common.wordselection;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class SelectionSettingsFragment extends BaseFragment {

    /**
     * Created once in the constructor, so the same adapter outlives the views built in
     * onCreateView; onShow still checks it for null.
     */
    private SelectionSettingsAdapter settingsAdapter;

    public SelectionSettingsFragment() {
        settingsAdapter = new SelectionSettingsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Density converts the 24 dp button margin to pixels.
        float density = DisplayUtils.getDensity();
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(getContext());
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, 0xFFBBBBBB));
        recyclerView.setBackgroundColor(0xFFFFFFFF);
        recyclerView.setAdapter(settingsAdapter);
        coordinatorLayout.addView(recyclerView);

        FloatingActionButton fab = new FloatingActionButton(getContext());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM with END puts the button in the bottom-right corner in left-to-right layouts and
        // the bottom-left in right-to-left ones.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        int margin = (int)(24 * density);
        params.setMargins(0, 0, margin, margin);
        fab.setLayoutParams(params);
        // The SRC_IN colour filter paints the check icon white whatever colour its drawable has.
        fab.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        fab.setImageResource(R.drawable.ic_done_black_36dp);
        fab.setContentDescription(getString(R.string.Common_Done));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });
        coordinatorLayout.addView(fab);

        return coordinatorLayout;
    }

    @Override
    public void onShow() {
        // The cast requires the host activity to be an AppCompatActivity. The subtitle is cleared
        // so one set by an earlier screen does not remain.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(null != actionBar) {
            actionBar.setTitle(R.string.Settings_Title);
            actionBar.setSubtitle("");
        }
        if(settingsAdapter != null) {
            // Reloading here resets the adapter's working ratio and order to the stored values
            // every time the screen appears.
            settingsAdapter.loadSettings();
        }
        AnalyticsHelper.logEvent("sc_PHWordSelSetFr");
    }

    private void saveAndClose() {
        AnalyticsHelper.logEvent("sc_PHWordSelSetFr_save");
        // Settings are saved before the fragment is removed; popBackStackImmediate performs the
        // pop synchronously rather than queuing it.
        settingsAdapter.saveSettings();
        PHMainActivity.getInstance().getSupportFragmentManager().popBackStackImmediate();
    }
}
