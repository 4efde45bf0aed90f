/*
 * Shows the achievements page as a vertical RecyclerView list of nine single-row sections: a
 * summary, star counts, a streak, four chronicle charts and two activity charts. refresh pulls a
 * fresh Summary from StatisticsManager into statsData and asks the adapter to rebind. PageAdapter
 * reads that shared field while binding, and until the first refresh it binds no data. The adapter
 * uses a row's span start as its view type, so one number decides both the widget class and chart
 * metric built in onCreateViewHolder and the Summary fields that onBindViewHolder copies into that
 * widget.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.adapters.BaseSelectionAdapter;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.details.Span;
import com.solrelia.common.model.ChronicleData;
import com.solrelia.common.model.Summary;
import com.solrelia.common.managers.StatisticsManager;

public class AchievementsPageView extends SizeChangeFrameLayout {
    /**
     * Created once in initViews and kept so refresh can reach its adapter.
     */
    private RecyclerView recyclerView;

    /**
     * Summary shared with PageAdapter; it is null until refresh runs, and onBindViewHolder skips
     * data binding while it is null.
     */
    private Summary statsData;

    public AchievementsPageView(Context context) {
        super(context);

        initViews();
    }

    private void initViews(){

        setBackgroundColor(0xfffefefe);

        recyclerView = new RecyclerView(getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);

        // A LinearLayoutManager stacks the sections top to bottom in one scrolling column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        PageAdapter adapter = new PageAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(0xfffefefe);

        //Divider
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, 0xffbbbbbb));

        addView(recyclerView);
    }

    /**
     * No stats appear until this runs after construction; the pager adapter calls it right after
     * creating the page. notifyDataSetChanged rebinds every row, so the whole page shows the new
     * summary at once.
     */
    public void refresh(){
        statsData = StatisticsManager.getInstance().buildSummary();

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Section adapter with nine sections of one row each. The view type constants double as the
     * span start values that onBindViewHolder compares against, so changing one constant changes
     * both the widget and the data a row gets.
     */
    public class PageAdapter extends BaseSelectionAdapter<RecyclerView.ViewHolder> {

        /**
         * Negative, so it stays apart from the row types 0 to 8; header rows get this type and the
         * base adapter's header holder.
         */
        private static final int VIEW_TYPE_ENDCAP = -1;

        private static final int VIEW_TYPE_SUMMARY_STATS = 0;
        private static final int VIEW_TYPE_STARS = 1;
        private static final int VIEW_TYPE_STREAK = 2;

        /**
         * The chronicle constants are not in declaration order: 3 is trainings, 4 score, 5 phrases
         * and 6 time in app.
         */
        private static final int VIEW_TYPE_CHRONICLE_TOTAL_SCORE = 4;
        private static final int VIEW_TYPE_CHRONICLE_TIME_IN_APP = 6;
        private static final int VIEW_TYPE_CHRONICLE_NOF_TRAININGS = 3;
        private static final int VIEW_TYPE_CHRONICLE_NOF_PHRASES = 5;

        private static final int VIEW_TYPE_ACTIVITYCHART_DAYOFWEEK = 7;
        private static final int VIEW_TYPE_ACTIVITYCHART_HOUROFDAY = 8;

        public class SummaryHolder extends RecyclerView.ViewHolder {
            public SummaryStatsView summaryView;

            SummaryHolder(View v) {
                super(v);
                summaryView = (SummaryStatsView)v;
            }
        }

        public class StarsHolder extends RecyclerView.ViewHolder {
            public StarsView starsView;

            StarsHolder(View v) {
                super(v);
                starsView = (StarsView)v;
            }
        }

        public class StreakHolder extends RecyclerView.ViewHolder {
            public StreakSummaryView streakView;

            StreakHolder(View v) {
                super(v);
                streakView = (StreakSummaryView)v;
            }
        }

        public class ActivityChartHolder extends RecyclerView.ViewHolder {
            public ActivityChartView chartView;

            ActivityChartHolder(View v) {
                super(v);
                chartView = (ActivityChartView)v;
            }
        }

        public class ChronicleHolder extends RecyclerView.ViewHolder {
            public ChronicleChartView chronicleView;

            ChronicleHolder(View v) {
                super(v);
                chronicleView = (ChronicleChartView)v;
            }
        }

        @Override
        public void onBindSectionHeader(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Sections 0 to 8 each report one row and any other index reports zero, which matches the
         * nine sections from getSectionCount.
         */
        @Override
        public int getSectionItemCount(int section){

            // every section holds a single row
            switch(section){
                case 0:
                    return 1;
                case 1:
                    return 1;
                case 2:
                    return 1;
                case 3:
                    return 1;
                case 4:
                    return 1;
                case 5:
                    return 1;
                case 6:
                    return 1;
                case 7:
                    return 1;
                case 8:
                    return 1;
            }

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Header rows and any type not matched below both fall back to the base adapter's
            // header holder.
            if(viewType == VIEW_TYPE_ENDCAP){
                return createHeaderHolder(parent);
            }

            if(viewType == VIEW_TYPE_SUMMARY_STATS){
                SummaryStatsView view = new SummaryStatsView(parent.getContext());
                return new SummaryHolder(view);
            }
            else if(viewType == VIEW_TYPE_STARS){
                StarsView view = new StarsView(parent.getContext());
                return new StarsHolder(view);
            }
            else if(viewType == VIEW_TYPE_STREAK){
                StreakSummaryView view = new StreakSummaryView(parent.getContext());
                return new StreakHolder(view);
            }
            else if(viewType == VIEW_TYPE_CHRONICLE_TOTAL_SCORE){
                ChronicleChartView view = new ChronicleChartView(parent.getContext());
                // All four chronicle types build the same ChronicleChartView class and differ only
                // by this metric. RecyclerView reuses a holder only for rows of the same view
                // type, so the metric set here stays correct.
                view.setChronicleDataType(ChronicleData.Metric.Scores);
                return new ChronicleHolder(view);
            }
            else if(viewType == VIEW_TYPE_CHRONICLE_TIME_IN_APP){
                ChronicleChartView view = new ChronicleChartView(parent.getContext());
                view.setChronicleDataType(ChronicleData.Metric.TimeInApp);
                return new ChronicleHolder(view);
            }
            else if(viewType == VIEW_TYPE_CHRONICLE_NOF_TRAININGS){
                ChronicleChartView view = new ChronicleChartView(parent.getContext());
                view.setChronicleDataType(ChronicleData.Metric.NofTrainings);
                return new ChronicleHolder(view);
            }
            else if(viewType == VIEW_TYPE_CHRONICLE_NOF_PHRASES){
                ChronicleChartView view = new ChronicleChartView(parent.getContext());
                view.setChronicleDataType(ChronicleData.Metric.NofLearnedPhrases);
                return new ChronicleHolder(view);
            }
            else if(viewType == VIEW_TYPE_ACTIVITYCHART_DAYOFWEEK){
                // The weekday and hour charts share ActivityChartView and differ only by the
                // activity type set at creation.
                ActivityChartView view = new ActivityChartView(parent.getContext());
                view.setActivityChartDataType(ActivityChartView.ActivityType.ActivityByWeekday);
                return new ActivityChartHolder(view);
            }
            else if(viewType == VIEW_TYPE_ACTIVITYCHART_HOUROFDAY){
                ActivityChartView view = new ActivityChartView(parent.getContext());
                view.setActivityChartDataType(ActivityChartView.ActivityType.ActivityByHour);
                return new ActivityChartHolder(view);
            }

            return createHeaderHolder(parent);
        }

        @Override
        public int getSectionCount() {
            // One section for each view type from 0 to 8.
            return 9;
        }

        @Override
        public int getItemViewType(int position){
            Span span = getSpan(position);
            if (isHeader(position)) {
                return VIEW_TYPE_ENDCAP;
            } else {
                // Non-header rows use span start as their view type; for example, a span starting
                // at 2 gets VIEW_TYPE_STREAK and so a StreakHolder.
                return span.start;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            // Base class binding runs first, header rows included, before this method returns
            // early for them.
            super.onBindViewHolder(holder, position);

            if (isHeader(position)) {
                return;
            }

            Span span = getSpan(position);

            // Before refresh has loaded a summary, rows are created but keep their widgets'
            // initial content.
            if(statsData == null) {
                return;
            }

            if (span.start == VIEW_TYPE_SUMMARY_STATS){
                SummaryStatsView summaryView = ((SummaryHolder)holder).summaryView;

                // The left frame shows the current level and the right frame the next one; level 4
                // shows 4 and 5.
                summaryView.setLeftValue(statsData.level);
                summaryView.setRightValue(statsData.level + 1);

                summaryView.setScoreValue(statsData.totalScore);
                summaryView.setPhrasesValue(statsData.learnedPhrases);
                summaryView.setProgress(statsData.levelProgress);
                summaryView.setTrainingsValue(statsData.trainings);
                // The value is divided by 60 before it reaches setTimeValue, which takes minutes;
                // integer division drops the remainder, so 150 gives 2.
                summaryView.setTimeValue(statsData.timeInApp / 60);
            }
            else if (span.start == VIEW_TYPE_STARS){
                StarsView starsView = ((StarsHolder)holder).starsView;

                // The achievement counters map to stars by number: 3 to total score, 2 to best
                // score, 4 to all learned and 5 to best true answers.
                starsView.setNofStarsTotalScore(statsData.achievement3Count);
                starsView.setNofStarsBestScore(statsData.achievement2Count);
                starsView.setNofStarsAllLearned(statsData.achievement4Count);
                starsView.setNofStarsBestNofTrueAnswers(statsData.achievement5Count);
            }
            else if (span.start == VIEW_TYPE_STREAK){
                StreakSummaryView streakView = ((StreakHolder)holder).streakView;
                // bestStreak feeds the longest-streak field.
                streakView.setTotalStreak(statsData.totalStreak);
                streakView.setLongestStreak(statsData.bestStreak);
                streakView.setCurrentStreak(statsData.currentStreak);
            }
            else if (span.start == VIEW_TYPE_CHRONICLE_TOTAL_SCORE){
            }
            else if (span.start == VIEW_TYPE_CHRONICLE_TIME_IN_APP){
            }
            else if (span.start == VIEW_TYPE_CHRONICLE_NOF_TRAININGS){
            }
            else if (span.start == VIEW_TYPE_CHRONICLE_NOF_PHRASES){
            }
            else if (span.start == VIEW_TYPE_ACTIVITYCHART_DAYOFWEEK){
            }
            else if (span.start == VIEW_TYPE_ACTIVITYCHART_HOUROFDAY){
            }
        }

        @Override
        public String getSectionTitle(int section) {
            return "";
        }
    }
}
