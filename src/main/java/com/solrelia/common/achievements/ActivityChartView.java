/*
 * Shows a titled bar chart of activity totals, either per weekday or per hour, read from
 * StatisticsManager. The constructor builds a title TextView and a BarChart that ignores touch.
 * The chosen type is kept in activityType, and that one field selects the data source, the bar
 * color, the title string and the X-axis label text. The view measures itself at a fixed
 * density-scaled height, and on layout it splits the padded area into a title band above the
 * chart. The chart holds no data until updateChart runs, either directly or through
 * setActivityChartDataType.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.model.AppFonts;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityChartView extends SizeChangeFrameLayout
{
	public static enum ActivityType
	{
		ActivityByWeekday,
		ActivityByHour
	}
	
	private com.github.mikephil.charting.charts.BarChart chart;	
	private TextView title;
	/**
	 * Starts as the weekday type, so the title set during construction is the weekday string.
	 */
	private ActivityType activityType = ActivityType.ActivityByWeekday;
	
	public ActivityChartView(Context context)
	{
		super(context);
		
		initViews();
	}
	
	/// Set chart data type
	public void setActivityChartDataType(ActivityType type)
	{
		// The type is stored before anything else because updateChart, updateTitle, getColor and
		// formatLabel all read it. The axis formatter calls formatLabel on each redraw, so the
		// labels follow the new type with no further setup.
		activityType = type;
		updateChart();
		updateTitle();
		// Replays the bars growing along Y over 1000 ms. This also runs when updateChart got no
		// totals and left the old bars in place.
		chart.animateY(1000);
	}

	/// Init views
	private void initViews()
	{
		// Setup view
		setBackgroundColor(0xfffefefe);
		
		int titleSize = DisplayUtils.isTablet() ? 28 : 20;
		
		// Create title
		title = new TextView(getContext());
		title.setLines(1);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		title.setTextColor(0xff414141);
		title.setTypeface(AppFonts.typeface);
		title.setGravity(Gravity.CENTER_VERTICAL);
		addView(title);
				
		// Create chart
		chart = new com.github.mikephil.charting.charts.BarChart(getContext());
		styleChart(chart);
		addView(chart);
		
		// Only the title is set here; the chart stays empty until updateChart is called.
		updateTitle();
	}
	
	/**
	 * Does nothing when given null. Every setting here is fixed, so it is applied once, at
	 * construction.
	 */
	private void styleChart(com.github.mikephil.charting.charts.BarLineChartBase<?> chart)
	{
		if (chart == null)
			return;
		
		// Scale
		float scaleFactor = DisplayUtils.getDensity();
		
		// General
	    chart.setBackgroundColor(0xfffefefe);
	    chart.setDrawGridBackground(false);
		
	    // Interactivity
	    chart.setTouchEnabled(false);
	    // With touch off, dragging and zooming are switched off as well, so no gesture can shift
	    // the axis range that updateChart sets.
	    chart.setDragEnabled(false);
	    chart.setScaleEnabled(false);
	    chart.setPinchZoom(false);
	    
	    // Miscellaneous
	    chart.getDescription().setEnabled(false);
	    
	    // Disable legend
	    chart.getLegend().setEnabled(false);
	    
	    // Setup margins
	    chart.setViewPortOffsets(20 * scaleFactor, 0 * scaleFactor, 20 * scaleFactor, 20 * scaleFactor);
	    
	    // Setup X axis
		int labelSize = DisplayUtils.isTablet() ? 14 : 12;
	    // The 20dp bottom viewport offset set above is the strip below the bars where these bottom
	    // labels are drawn.
	    com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
	    xAxis.setEnabled(true);
	    xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
	    // With granularity on, labels step by whole units. This keeps the (int) cast in
	    // formatLabel from showing the same index twice.
	    xAxis.setGranularityEnabled(true);
	    xAxis.setDrawAxisLine(true);
	    xAxis.setDrawGridLines(false);
	    xAxis.setTextColor(0xff515151);
	    xAxis.setTextSize(labelSize);	    
	    // Bar x values are list indexes, and formatLabel turns each index into weekday or hour
	    // text for the current activityType.
	    chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter()
	    {
			@Override
			public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis)
			{
				return formatLabel(value);
			}
	    });
	
	    // Setup primary Y axis
	    com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
	    // The left axis stays enabled but draws nothing. Bars are scaled against it, and
	    // updateChart sets its minimum and maximum.
	    leftAxis.setEnabled(true);
	    leftAxis.setDrawGridLines(false);
	    leftAxis.setDrawAxisLine(false);
	    leftAxis.setDrawLabels(false);
	    
	    // Disable right axis
	    chart.getAxisRight().setEnabled(false);		
	}
	
	/// Measure view
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height ignores heightMeasureSpec and is always getIntrinsicContentHeight(), and children
		// are measured against that exact height.
		int height = getIntrinsicContentHeight();
		
		// Measure children
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		
		// Set our own dimension
		setMeasuredDimension(width, height);		
	}
	
	/// Place views
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Layout children first
		super.onLayout(changed, l, t, r, b);
		
		// Don't do anything if size has not changed
		if (!hasSizeChanged(changed, l, t, r, b))
			return;
		
		// Example at density 1 with 400x212 px bounds: padding is 10, the inner area is 380x192,
		// the title is 48 high at top 10, and the chart is 144 high at top 58.
		int padding = (int) (10 * DisplayUtils.getDensity());
		int innerPadding = 2 * padding;
		int width = r - l - innerPadding;
		int height = b - t - innerPadding;
		
		// The (int) casts truncate, so the two bands can sum to one pixel less than height; for
		// height 193 they are 48 and 144.
		int titleHeight = (int) (0.25 * height);
		ViewAnimations.placeView(title, padding, padding, width, titleHeight);

		int chartHeight = (int) (0.75 * height);
		ViewAnimations.placeView(chart, padding, padding + titleHeight, width, chartHeight);
		
		relayoutChildren();
	}
	
	
	/// Update the chart
	public void updateChart()
	{
		// Retrieve new data
		ArrayList<Float> values = null;
		// values stays null for any type other than these two, and then the chart is left
		// unchanged.
		if (activityType == ActivityType.ActivityByWeekday)
			values = StatisticsManager.getInstance().getWeeklyTotals();
		else if (activityType == ActivityType.ActivityByHour)
			values = StatisticsManager.getInstance().getHourlyTotals();
		
		// No values - don't modify chart
		if (values == null)
			return;
		
		// Set axes values
		float min = Collections.min(values);
		// Collections.min and max throw NoSuchElementException on an empty list.
		float max = Collections.max(values);
		
		// Special case: zero readings. Readjust display so that small lines will be shown
		boolean allZero = isAllZero(values);		
		// When every total is zero, the axis is forced to 0..1.12 and each bar is drawn at 0.025,
		// so a stub of about 2% of the height marks each slot.
		if (allZero)
		{
			max = 1;
			// The writes go to a new list, which leaves the list returned by StatisticsManager as
			// it was.
			values = new ArrayList<Float>(values);
			for (int i = 0; i < values.size(); i++)
			{
				values.set(i, 0.025f);				
			}
		}
		
		// The axis always includes zero. A negative minimum is kept, so bars below zero remain
		// visible.
		min = min > 0 ? 0 : min;
		chart.getAxisLeft().setAxisMinimum(min);
		// Adds 12% of the range as headroom. For totals [2, 5, 3], min becomes 0 and the axis top
		// is 5 + 5 * 0.12 = 5.6. For min -1 and max 4, the top is 4 + 5 * 0.12 = 4.6.
		chart.getAxisLeft().setAxisMaximum(max + (max - min) * 0.12f);
		
		// Update chart data and refresh
		chart.setData(buildDataSet(values));
		// Makes the chart recompute its internal ranges from the new data.
		chart.notifyDataSetChanged();
	}

	/**
	 * Float.equals is used for the count, so -0.0f does not match 0.0f and NaN is never zero. The
	 * result is true only if every element is positive zero.
	 */
	private boolean isAllZero(ArrayList<Float> values)
	{
		// Check if all values are equal to zero
		return values.size() == Collections.frequency(values, 0.0f);
	}
	
	/// Build data set
	private com.github.mikephil.charting.data.BarData buildDataSet(ArrayList<Float> values)
	{
		ArrayList<com.github.mikephil.charting.data.BarEntry> yValues = new ArrayList<>();
		for (int i = 0; i < values.size(); ++i)
		{
			// Index i becomes the bar's x position. For the weekday type, x = 0 is the first
			// element of getWeeklyTotals.
			com.github.mikephil.charting.data.BarEntry v = new com.github.mikephil.charting.data.BarEntry(i, values.get(i));
			yValues.add(v);
		}
		
		int color = getColor();
		
		// The label is empty because the legend is disabled in styleChart.
		com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(yValues, "");
		set.setColor(color);
		set.setHighLightColor(color);
		// Numbers are not printed above the bars; only their heights are shown.
		set.setDrawValues(false);
		
		return new com.github.mikephil.charting.data.BarData(set);		
	}

	/// Get color to draw chart in
	private int getColor()
	{
		if (activityType == ActivityType.ActivityByWeekday)
			return 0xff4b4269;
		else if (activityType == ActivityType.ActivityByHour)
			return 0xffe4aa1a;
		return 0xff000000;
	}

	/// Update title
	private void updateTitle()
	{
		if (activityType == ActivityType.ActivityByWeekday)
			title.setText(R.string.Achievements_ActivityWeekday);
		else if (activityType == ActivityType.ActivityByHour)
			title.setText(R.string.Achievements_ActivityHour);
	}

	/// Format label
	private String formatLabel(float value)
	{
		// The x value is cast to int, which truncates; for example 3.0 becomes 3. The weekday
		// index is passed on for formatting, and the hour index is printed as a bare number such
		// as "13".
		if (activityType == ActivityType.ActivityByWeekday)
			return CountLabelFormatter.formatWeekday((int)value);
		else if (activityType == ActivityType.ActivityByHour)
			return Integer.toString((int)value);
		
		return "";
	}

	/// Get content height
	private static int getIntrinsicContentHeight()
	{
		float scaleFactor = DisplayUtils.getDensity();
		
		float contentHeight = 212;
		// 212dp scaled by density; at density 2 this is 424 px.
		return (int) (contentHeight * scaleFactor);
	}

}
