/*
 * Feeds a RecyclerView four fixed rows about one unit: a caption row, a pair of pie charts, a
 * second caption row and a stars panel. setUnit swaps the unit and rebinds every row; with no unit
 * the list is empty. getItemViewType maps positions to view types, and onBindViewHolder casts each
 * row's view by the same positions, so the two must change together.
 */
package com.solrelia.common.stats;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.model.Unit;
import com.solrelia.phrases.R;

// The statistics rows of a unit: captions over its two pies, captions over its four stars
public class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CAPTIONS = 0;
    private static final int VIEW_TYPE_PIES = 1;
    private static final int VIEW_TYPE_STARS = 2;

    private Unit unit;

    /**
     * Plain holder; the rows are reached through itemView.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View v) {
            super(v);
        }
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at four rows whenever a unit is set, matching the positions handled in binding.
        return unit == null ? 0 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 2 both fall through to the caption type.
        if (position == 1) {
            return VIEW_TYPE_PIES;
        }
        else if (position == 3) {
            return VIEW_TYPE_STARS;
        }
        return VIEW_TYPE_CAPTIONS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PIES) {
            return new RowHolder(new PieChartPairView(parent.getContext()));
        }
        else if (viewType == VIEW_TYPE_STARS) {
            StatsPanelView view = new StatsPanelView(parent.getContext());
            // The stars panel gets a fixed height from its view class instead of wrapping its
            // content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatsPanelView.getIntrinsicContentHeight()));
            return new RowHolder(view);
        }
        return new RowHolder(new TripleTextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (position == 0) {
            ((TripleTextView) holder.itemView).setTexts(context.getString(R.string.Achievements_Score), context.getString(R.string.Achievements_Phrases), null);
        }
        else if (position == 1) {
            ((PieChartPairView) holder.itemView).setUnit(unit);
        }
        else if (position == 2) {
            ((TripleTextView) holder.itemView).setTexts(context.getString(R.string.Achievements_Title), null, null);
        }
        else if (position == 3) {
            ((StatsPanelView) holder.itemView).setUnit(unit);
        }
    }
}
