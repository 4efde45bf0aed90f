/*
 * Draws one chronicle metric as a bar chart under a one-line title, inside a frame of fixed
 * height. setChronicleDataType is the entry point: it stores the metric, updateChart reads the
 * history from StatisticsManager and fills the chart, updateTitle picks the matching string, and
 * the bars are animated in. One formatter serves both axes and turns bar indexes into days of the
 * month. The title and chart are placed again in onLayout only when the size changes.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.ChronicleData;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

// One metric of the chronicle over the last days, as a titled bar chart: the score and the learned phrases as totals, the time and the trainings per day
public class ChronicleChartView extends SizeChangeFrameLayout {
    /**
     * Number of bars; formatLabel also uses it to map index DAY_COUNT - 1 to today.
     */
    private static final int DAY_COUNT = 14;

    private BarChart chart;
    private TextView title;
    /**
     * Scores until setChronicleDataType is called; the constructor loads no data, so the chart
     * stays empty until then.
     */
    private ChronicleData.Metric metric = ChronicleData.Metric.Scores;

    public ChronicleChartView(Context context) {
        super(context);

        initViews();
    }

    public void setChronicleDataType(ChronicleData.Metric metric) {
        this.metric = metric;
        updateChart();
        updateTitle();
        // Plays the bars growing from the axis over 1000 ms, after the new data is set so that the
        // new values are the ones animated.
        chart.animateY(1000);
    }

    private void initViews() {
        setBackgroundColor(0xfffefefe);

        title = new TextView(getContext());
        title.setLines(1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.isTablet() ? 28 : 20);
        title.setTextColor(0xff414141);
        title.setTypeface(AppFonts.typeface);
        title.setGravity(Gravity.CENTER_VERTICAL);
        addView(title);

        float scaleFactor = DisplayUtils.getDensity();
        int labelSize = DisplayUtils.isTablet() ? 14 : 12;
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return formatLabel(value, axis);
            }
        };

        chart = new BarChart(getContext());
        chart.setBackgroundColor(0xfffefefe);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Offsets are in dp converted to pixels; the widest, on the left, leaves room for the y
        // labels.
        chart.setViewPortOffsets(40 * scaleFactor, 10 * scaleFactor, 20 * scaleFactor, 20 * scaleFactor);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff515151);
        xAxis.setTextSize(labelSize);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(0xff515151);
        leftAxis.setTextSize(labelSize);
        leftAxis.setValueFormatter(formatter);
        chart.getAxisRight().setEnabled(false);
        addView(chart);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed at 212 dp whatever the parent asks, for example 424 px at density 2;
        // the width is taken as offered.
        int height = (int) (212 * DisplayUtils.getDensity());

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Title and chart are placed only when hasSizeChanged reports a change, so later layout
        // passes at the same size skip the placement.
        if (!hasSizeChanged(changed, l, t, r, b))
            return;

        int padding = (int) (10 * DisplayUtils.getDensity());
        int width = r - l - 2 * padding;
        int height = b - t - 2 * padding;

        // Example at density 2 with a 424 px frame: the inner height is 424 - 40 = 384, the title
        // gets 96 px and the chart 288 px below it.
        int titleHeight = (int) (0.25 * height);
        ViewAnimations.placeView(title, padding, padding, width, titleHeight);
        ViewAnimations.placeView(chart, padding, padding + titleHeight, width, height - titleHeight);

        relayoutChildren();
    }

    // the last DAY_COUNT days, today last
    public void updateChart() {
        boolean total = metric == ChronicleData.Metric.Scores || metric == ChronicleData.Metric.NofLearnedPhrases;
        // Scores and learned phrases are read as totals, the other metrics per day; the list must
        // not be empty, because Collections.min and max throw on an empty collection.
        ArrayList<Float> values = StatisticsManager.getInstance().getMetricHistory(DAY_COUNT, metric, total);

        // The axis always includes zero and reaches at least 1, so a history that is all zeros
        // still gets a visible range.
        float min = Math.min(0, Collections.min(values));
        float max = Math.max(1, Collections.max(values));
        chart.getAxisLeft().setAxisMinimum(min);
        // a range of whole fives above the highest bar, so that the labels are whole numbers
        chart.getAxisLeft().setAxisMaximum(min + 5 * (float) Math.ceil((max - min) * 1.12f / 5));

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // The x value is the list index, which formatLabel turns back into a date.
            entries.add(new BarEntry(i, values.get(i)));
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(getColor());
        set.setDrawValues(false);

        chart.setData(new BarData(set));
        // Tells the chart that its data changed, so the axis limits and bars are recomputed before
        // the next draw.
        chart.notifyDataSetChanged();
    }

    private int getColor() {
        if (metric == ChronicleData.Metric.Scores)
            return 0xff9c7ed1;
        else if (metric == ChronicleData.Metric.TimeInApp)
            return 0xffe4aa1a;
        else if (metric == ChronicleData.Metric.NofTrainings)
            return 0xff4b4269;
        return 0xff1bbc9c;
    }

    private void updateTitle() {
        // A metric other than these four leaves the previous title in place.
        if (metric == ChronicleData.Metric.Scores)
            title.setText(R.string.Achievements_ScoreChart);
        else if (metric == ChronicleData.Metric.TimeInApp)
            title.setText(R.string.Achievements_TimeChart);
        else if (metric == ChronicleData.Metric.NofTrainings)
            title.setText(R.string.Achievements_TrainingsChart);
        else if (metric == ChronicleData.Metric.NofLearnedPhrases)
            title.setText(R.string.Achievements_PhrasesChart);
    }

    // x: the day of the month of the bar's day; y: whole numbers
    private String formatLabel(float value, AxisBase axis) {
        if (axis instanceof YAxis)
            return Integer.toString((int) value);

        Calendar calendar = Calendar.getInstance();
        // Index 13 shifts by 0 days and shows today's day of the month; index 0 goes back 13 days
        // and crosses into the previous month when needed.
        calendar.add(Calendar.DAY_OF_YEAR, (int) value - (DAY_COUNT - 1));
        return Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
