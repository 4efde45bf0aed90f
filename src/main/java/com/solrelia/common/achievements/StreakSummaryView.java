/*
 * Shows three streak summaries side by side, for total days, longest streak and current streak.
 * Each summary is a three-line text of caption, day count and date range, and two short vertical
 * divider lines separate them. Each public setter formats a Streak, or a zero placeholder for
 * null, and hands the pieces to buildSummary, which styles them into one span for its TextView.
 * The view has a fixed density-scaled height and, on layout, splits its width into three equal
 * columns.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.Streak;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DateUtils;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.phrases.R;

public class StreakSummaryView extends SizeChangeFrameLayout
{
	private TextView totalText;
	private TextView longestText;
	private TextView currentText;
	private View firstDivider;
	private View secondDivider;

	public StreakSummaryView(Context context)
	{
		super(context);
		
		createViews();
	}
	
	/// Create all the views
	private void createViews()
	{
		float textSize;
		// Text size is 16dip on tablets and 11dip elsewhere; the day count is later drawn at twice
		// this size.
		if (DisplayUtils.isTablet())
		{
			textSize = 16;
		}
		else
		{
			textSize = 11;			
		}
		
		// The dividers are added before the text views, so they are drawn first, underneath the
		// text.
		firstDivider = new View(getContext());
		firstDivider.setBackgroundColor(0xffbbbbbb);
		addView(firstDivider);
		
		secondDivider = new View(getContext());
		secondDivider.setBackgroundColor(0xffbbbbbb);
		addView(secondDivider);
		
		totalText = new TextView(getContext());
		totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// Three lines hold the caption, the day count and the date range built by buildSummary.
		totalText.setLines(3);
		totalText.setGravity(Gravity.CENTER);
		addView(totalText);

		longestText = new TextView(getContext());
		longestText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		longestText.setLines(3);
		longestText.setGravity(Gravity.CENTER);
		addView(longestText);

		currentText = new TextView(getContext());
		currentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		currentText.setLines(3);
		currentText.setGravity(Gravity.CENTER);
		addView(currentText);		
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always getIntrinsicContentHeight(), and children are measured at that exact
		// height.
		int height = getIntrinsicContentHeight();
		
		// Measure children
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		
		// Set our own dimension
		setMeasuredDimension(width, height);		
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Layout children first
		super.onLayout(changed, l, t, r, b);
		
		// Don't do anything if size has not changed
		if (!hasSizeChanged(changed, l, t, r, b))
			return;
		
		// Layout totals
		int width = r - l;
		int height = b - t;
		
		// Each third is truncated. For width 1000, widthPart is 333 and the last column ends at
		// 999.
		int widthPart = (int) (0.33333333 * width);
		ViewAnimations.placeView(totalText, 0, 0, widthPart, height);
		ViewAnimations.placeView(longestText, widthPart, 0, widthPart, height);
		ViewAnimations.placeView(currentText, 2 * widthPart, 0, widthPart, height);
		
		// Dividers are 1 px wide at the column boundaries and span the middle 60% of the height.
		// For height 192 they start at y = 38 and are 115 px tall.
		ViewAnimations.placeView(firstDivider, widthPart, (int) (0.2f * height), 1, (int) (0.6 * height));
		ViewAnimations.placeView(secondDivider, 2 * widthPart, (int) (0.2f * height), 1, (int) (0.6 * height));
		
		relayoutChildren();
	}

	
	/// Update total streak data
	public void setTotalStreak(Streak streak)
	{
		// For a null streak the date line stays empty and the count is a bare "0", with no unit
		// and no trailing newline.
		String datesText = "";
		String daysText = "\n0";
		if (streak != null)
		{
			datesText = DateUtils.formatRange(streak.getStartDate(), streak.getEndDate());
			// For 5 days this gives "\n5 " plus the formatDays caption plus "\n". The leading
			// newline ends the caption line and the trailing one ends the count line.
			daysText = String.format("\n%d %s\n", streak.getDays(), CountLabelFormatter.formatDays(streak.getDays()));
		}

		// setLongestStreak and setCurrentStreak below repeat this logic and differ only in caption
		// and target view, so a change in format belongs in all three.
		String titleText = PHMainActivity.getInstance().getString(R.string.Achievements_TotalDays);
		
		Spanned combinedText = buildSummary(titleText, daysText, datesText);
		totalText.setText(combinedText);
	}

	/// Update longest streak data
	public void setLongestStreak(Streak streak)
	{
		String datesText = "";
		String daysText = "\n0";
		if (streak != null)
		{
			datesText = DateUtils.formatRange(streak.getStartDate(), streak.getEndDate());
			daysText = String.format("\n%d %s\n", streak.getDays(), CountLabelFormatter.formatDays(streak.getDays()));
		}

		String titleText = PHMainActivity.getInstance().getString(R.string.Achievements_LongestStreak);

		Spanned combinedText = buildSummary(titleText, daysText, datesText);
		longestText.setText(combinedText);
	}

	/// Update current streak data
	public void setCurrentStreak(Streak streak)
	{
		String datesText = "";
		String daysText = "\n0";
		if (streak != null)
		{
			datesText = DateUtils.formatRange(streak.getStartDate(), streak.getEndDate());
			daysText = String.format("\n%d %s\n", streak.getDays(), CountLabelFormatter.formatDays(streak.getDays()));
		}

		String titleText = PHMainActivity.getInstance().getString(R.string.Achievements_CurrentStreak);

		Spanned combinedText = buildSummary(titleText, daysText, datesText);
		currentText.setText(combinedText);
	}

	/// Make summary from raw text pieces
	private Spanned buildSummary(String title, String days, String dates)
	{
		// The caption and dates share normal weight in mid grey. The day count is bold, darker and
		// twice the size.
		SpannableString titleString = new SpannableString(title);
		titleString.setSpan(new StyleSpan(Typeface.NORMAL), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		titleString.setSpan(new ForegroundColorSpan(0xff777777), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableString daysString = new SpannableString(days);
		// The newlines at either end of days fall inside these spans too, so they also get the
		// doubled size.
		daysString.setSpan(new RelativeSizeSpan(2.0f), 0, days.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		daysString.setSpan(new StyleSpan(Typeface.BOLD), 0, days.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		daysString.setSpan(new ForegroundColorSpan(0xff666666), 0, days.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableString datesString = new SpannableString(dates);
		datesString.setSpan(new StyleSpan(Typeface.NORMAL), 0, dates.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		datesString.setSpan(new ForegroundColorSpan(0xff777777), 0, dates.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// concat keeps each piece's spans, and its result here is a Spanned.
		return (Spanned) TextUtils.concat(titleString, daysString, datesString);
	}

	/// Get content height
	private static int getIntrinsicContentHeight()
	{
		float scaleFactor = DisplayUtils.getDensity();
		
		// Height is 120dp on tablets and 96dp elsewhere, then scaled by density.
		float contentHeight = DisplayUtils.isTablet() ? 120 : 96;
		return (int) (contentHeight * scaleFactor);
	}

}
