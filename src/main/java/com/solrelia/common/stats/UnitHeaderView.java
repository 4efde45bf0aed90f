/*
 * Shows a thin horizontal progress bar above a RecyclerView list filled by a UnitAdapter.
 * setIntent reads the "UnitId" extra, looks that unit up in UnitManager, hands it to the adapter
 * and animates the bar to the unit's average. A null intent, a missing or negative id, or an
 * unknown unit returns early and leaves both views as they were.
 */
package com.solrelia.common.stats;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.Unit;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

/**
 * Shows the progress bar of a unit above a list filled by a UnitAdapter
 */
public class UnitHeaderView extends SizeChangeFrameLayout
{
    private ProgressBarView indicatorBar;
    private RecyclerView recyclerView;
    private UnitAdapter adapter;

    // Constructor
    public UnitHeaderView(Context context)
    {
        super(context);
        // The adapter has to exist before initViews, which attaches it to the list.
        adapter = new UnitAdapter();
        initViews();
    }

    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////
    private void initViews()
    {
        setBackgroundColor(0xfffefefe);

        indicatorBar = new ProgressBarView(getContext());
        indicatorBar.setOrientation(ProgressBarView.Orientation.Horizontal);
        indicatorBar.setVariableColor(true);
        addView(indicatorBar);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(0xfffefefe);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, 0xffbbbbbb));
        addView(recyclerView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // return if no changes needed
        if (!hasSizeChanged(changed,l,t,r,b))
            return;

        int w = r-l;
        // The bar is 5 dp tall across the top and the list fills the rest; at density 2 and a
        // height of 800 the list starts at 10 and is 790 tall.
        int barHeight = (int)(5* DisplayUtils.getDensity());

        ViewAnimations.placeView(indicatorBar,0,0, w, barHeight);
        ViewAnimations.placeView(recyclerView,0,barHeight, w, b-t-barHeight);

        relayoutChildren();
    }

    public void setIntent(Intent intent)
    {
        if (intent == null)
            return;

        // A missing extra yields -1, which the negative check rejects.
        int unitId = intent.getIntExtra("UnitId", -1);
        if (unitId < 0)
            return;

        Unit unit = UnitManager.getInstance().getUnit(unitId);
        if (unit == null)
            return;

        adapter.setUnit(unit);
        // The bar animates to the unit's average, with 500 passed as the duration.
        indicatorBar.animateProgress(unit.getAverage(),500);
    }
}
