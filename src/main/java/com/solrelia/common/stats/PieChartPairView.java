/*
 * Shows two ring charts side by side for one Unit: the left splits the unit's stat counts across
 * game types, and the right shows what fraction of its phrases are fully learned. initViews stacks
 * each chart and a two-line label at the same bounds inside a square holder, so the label text
 * sits in the chart's hole. onMeasure forces a fixed density-scaled height, and onLayout sizes
 * both holders as squares of that height. The charts have no data until setUnit fills both data
 * sets and both labels; a null unit leaves whatever was shown before.
 */
package com.solrelia.common.stats;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.solrelia.config.GameList;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.GameTypeInfo;
import com.solrelia.common.model.Unit;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a pair of pie charts: score per game and learned items
 */
public class PieChartPairView extends SizeChangeFrameLayout
{
    /**
     * Each holder owns one chart and one label placed at identical bounds, so moving a holder
     * moves its pair together.
     */
    private FrameLayout leftChartHolder;
    private FrameLayout rightChartHolder;
    private PieChart leftChart;
    private PieChart rightChart;
    private TextView leftLabel;
    private TextView rightLabel;

    // Constructor
    public PieChartPairView(Context context)
    {
        super(context);
        initViews();
    }

    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////
    private void initViews()
    {
        // Label font size in sp: 30 on tablets, 24 otherwise.
        float fsize = DisplayUtils.isTablet()? 30: 24;
        setBackgroundColor(0xfffefefe);

        // add left chart holder
        leftChartHolder = new FrameLayout(getContext());
        leftChartHolder.setBackgroundColor(0xfffefefe);
        addView(leftChartHolder);

        // add right chart holder
        rightChartHolder = new FrameLayout(getContext());
        rightChartHolder.setBackgroundColor(0xfffefefe);
        addView(rightChartHolder);

        // make left chart
        leftChart = new PieChart(getContext());
        leftChart.setDescription(null);
        leftChart.setDrawHoleEnabled(true);
        leftChart.setDrawSliceText(false);
        leftChart.setClickable(false);
        // With touch and click off, the charts ignore every gesture and act as static displays.
        leftChart.setTouchEnabled(false);
        leftChart.setDrawCenterText(false);
        // Zero extra offsets let the ring use the whole padded square instead of shrinking inside
        // MPAndroidChart's default margins.
        leftChart.setExtraOffsets(0,0,0,0);
        leftChart.setCenterText("");
        // The hole is filled with the same color as the view and holder backgrounds, so only the
        // ring stands out.
        leftChart.setHoleColor(0xfffefefe);
        // MPAndroidChart reads the hole radius as a percent of the pie radius, so 83 leaves a thin
        // ring around a large centre for the label.
        leftChart.setHoleRadius(83);
        leftChartHolder.addView(leftChart);

        // make right chart
        rightChart = new PieChart(getContext());
        rightChart.setDescription(null);
        rightChart.setDrawHoleEnabled(true);
        rightChart.setDrawSliceText(false);
        rightChart.setClickable(false);
        rightChart.setTouchEnabled(false);
        rightChart.setDrawCenterText(false);
        rightChart.setExtraOffsets(0,0,0,0);
        rightChart.setCenterText("");
        rightChart.setHoleColor(0xfffefefe);
        rightChart.setHoleRadius(83);
        rightChartHolder.addView(rightChart);

        // add left label
        leftLabel = new TextView(getContext());
        // Two lines hold the bold number and the smaller unit label that setUnit joins with a
        // newline.
        leftLabel.setLines(2);
        leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, fsize);
        leftLabel.setGravity(Gravity.CENTER);
        leftLabel.setTextColor(0xff414141);
        leftChartHolder.addView(leftLabel);

        // add right label
        rightLabel = new TextView(getContext());
        rightLabel.setLines(2);
        rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, fsize);
        rightLabel.setGravity(Gravity.CENTER);
        rightLabel.setTextColor(0xff414141);
        rightChartHolder.addView(rightLabel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored: the height is 216 dp on tablets and 144 dp
        // otherwise, converted to pixels, e.g. 144 * 2.0 = 288 px.
        int height = (int)((DisplayUtils.isTablet()? 216: 144)* DisplayUtils.getDensity());
        // Children are measured against the same exact height that this view reports, so the
        // holders and the view agree.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // return if no changes needed
        if (!hasSizeChanged(changed,l,t,r,b))
            return;

        float density = DisplayUtils.getDensity();
        int h = b-t;
        // A 5 dp inset on every side; paddedHeight is the holder side minus both insets.
        int pad = (int)(5*density);
        int paddedHeight = h - 2*pad;

        // Width left after both squares and the outer padding is split into quarters: one before
        // the left holder, two between the holders, one after the right one. Example: width 1000,
        // h 288, pad 10 gives 0.25 * (1000 - 20 - 576) = 101, so the left holder starts at 111 and
        // the right at 10 + 288 + 303 = 601.
        int sideMargin = (int)(0.25*(r-l - 2*pad - 2*h));

        // left chart holder
        ViewAnimations.placeView(leftChartHolder,pad + sideMargin,0,h,h);
        // right chart holder
        ViewAnimations.placeView(rightChartHolder,pad + h + 3*sideMargin,0,h,h);

        // left chart
        ViewAnimations.placeView(leftChart,pad, pad, paddedHeight, paddedHeight);
        // left label
        ViewAnimations.placeView(leftLabel,pad, pad, paddedHeight, paddedHeight);

        // right chart
        ViewAnimations.placeView(rightChart,pad, pad,paddedHeight, paddedHeight);
        // right label
        ViewAnimations.placeView(rightLabel,pad, pad, paddedHeight, paddedHeight);

        relayoutChildren();
    }

    public void setUnit(Unit unit)
    {
        if (unit == null)
        {
            return;
        }

        // score feeds the left label; wordsLearned and wordCount feed the right chart and its
        // label.
        int score = unit.getTotalCount();
        int wordsLearned = unit.countFull();
        int wordCount = unit.getPhrases().size();

        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        boolean objectsFound = false;
        // One entry per id in GameList.gameTypeIds, in that order, even when the count is zero, so
        // every slice keeps its game type color; zero entries take no angle.
        for (int gameTypeId : GameList.gameTypeIds)
        {
            int gainedScore = unit.getStatCount(gameTypeId);

            yVals.add(new PieEntry(gainedScore, gameTypeId));
            xVals.add("");
            colors.add(GameTypeInfo.getColor(gameTypeId));
            // A single positive count is enough to skip the filler slice below.
            if (gainedScore > 0)
                objectsFound = true;
        }

        // draw a grey pie if there are no objects at all
        if (!objectsFound)
        {
            // The filler is the only nonzero entry, so it fills the whole ring in one color
            // instead of leaving an empty chart.
            yVals.add(new PieEntry(1, 10000));
            xVals.add("");
            colors.add(0xffbbbbbb);
        }


        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        data.setHighlightEnabled(false);

        leftChart.setData(data);
        leftChart.getLegend().setEnabled(false);
        leftChart.invalidate();

        // Right chart
        float normalizedProgress = wordCount > 0 ? (float)wordsLearned/wordCount : 0;
        ArrayList<PieEntry> vals = new ArrayList<PieEntry>(Arrays.asList(
                new PieEntry(normalizedProgress, 0),
                new PieEntry(1-normalizedProgress, 1)
        ));

        ArrayList<String> legends = new ArrayList<String>(Arrays.asList(
                "","")
        );

        // The first color goes to the learned slice and the second to the remainder, matching the
        // entry order above.
        ArrayList<Integer> progressColors = new ArrayList<Integer>(Arrays.asList(
                0xffef645c,
                0xffbbbbbb
        ));

        PieDataSet progressDataSet = new PieDataSet(vals, "");
        progressDataSet.setDrawValues(false);
        progressDataSet.setHighlightEnabled(false);
        progressDataSet.setColors(progressColors);

        PieData progressData = new PieData(progressDataSet);
        progressData.setDrawValues(false);
        progressData.setHighlightEnabled(false);

        rightChart.setData(progressData);
        rightChart.getLegend().setEnabled(false);
        rightChart.invalidate();

        // Text inside the left pie
        SpannableString scoreString = new SpannableString(Integer.toString(score));
        scoreString.setSpan(new StyleSpan(Typeface.BOLD), 0, scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString pointsString = new SpannableString(CountLabelFormatter.pointsLabel(score));
        pointsString.setSpan(new RelativeSizeSpan(0.5f), 0, pointsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointsString.setSpan(new ForegroundColorSpan(0xff919191), 0, pointsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spanned concatSpan = (Spanned)TextUtils.concat(scoreString, "\n", pointsString);
        leftLabel.setText(concatSpan);

        // Text inside the right pie
        SpannableString learnedString = new SpannableString(Integer.toString(wordsLearned));
        learnedString.setSpan(new StyleSpan(Typeface.BOLD), 0, learnedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString wordCountString = new SpannableString("/" + Integer.toString(wordCount));
        wordCountString.setSpan(new RelativeSizeSpan(0.7f), 0, wordCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordCountString.setSpan(new ForegroundColorSpan(0xff515151), 0, wordCountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString itemsString = new SpannableString(CountLabelFormatter.itemsLabel(wordsLearned));
        itemsString.setSpan(new RelativeSizeSpan(0.5f), 0, itemsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemsString.setSpan(new ForegroundColorSpan(0xff919191), 0, itemsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spanned progressSpan = (Spanned)TextUtils.concat(learnedString, wordCountString, "\n", itemsString);
        rightLabel.setText(progressSpan);
    }
}
