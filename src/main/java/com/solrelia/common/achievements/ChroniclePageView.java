/*
 * Shows the chronicle as one scrolling list. refresh rebuilds a shared list of rows from
 * StatisticsManager, one block per period, and the inner adapter reads that same list, building a
 * labels view for null entries and a record card for the rest.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.model.ChronicleData;

import java.util.ArrayList;

// The chronicle page: the records of the days, then of the weeks, then of the months, each list under the column labels
public class ChroniclePageView extends SizeChangeFrameLayout {
    private RecyclerView recyclerView;
    // a null entry stands for the column labels
    private ArrayList<ChronicleData> rows = new ArrayList<>();

    public ChroniclePageView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xfffefefe);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The rows are empty until refresh is called, so the list starts blank.
        recyclerView.setAdapter(new ChronicleAdapter());
        recyclerView.setBackgroundColor(0xfffefefe);
        addView(recyclerView);
    }

    public void refresh() {
        rows.clear();
        // Periods come in their enum declaration order, and each gets its labels row even when it
        // has no records.
        for (ChronicleData.Period period : ChronicleData.Period.values()) {
            rows.add(null);
            rows.addAll(StatisticsManager.getInstance().getRecords(period));
        }

        // The list is cleared and refilled in place, so the adapter, which reads rows directly,
        // sees the new content once it is notified.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Not static, so that it can read the page's rows field.
     */
    public class ChronicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_LABELS = 0;
        private static final int VIEW_TYPE_RECORD = 1;

        public class RowHolder extends RecyclerView.ViewHolder {
            RowHolder(View v) {
                super(v);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type decides which view onCreateViewHolder builds, and that is what makes
            // the cast in onBindViewHolder hold.
            return rows.get(position) == null ? VIEW_TYPE_LABELS : VIEW_TYPE_RECORD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_LABELS) {
                return new RowHolder(new ColumnLabelsView(parent.getContext()));
            }
            return new RowHolder(new ChronicleCardView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Labels rows have fixed content and need no binding.
            if (rows.get(position) != null) {
                ((ChronicleCardView) holder.itemView).setChronicleData(rows.get(position));
            }
        }
    }
}
