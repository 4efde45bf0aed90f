/*
 * Draws one summary row for a ChronicleData period: a shaded date cell on the left, followed by
 * four equal value columns for count, score change, phrases change and minutes. setChronicleData
 * fills each column with a two-line span, a large value over a small grey caption, and chooses the
 * date-cell text from the period. The row height is fixed by computeRowHeight. ColumnLabelsView
 * uses the same method and repeats the column arithmetic from onLayout, so its header captions
 * line up over these columns.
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
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.ChronicleData;
import com.solrelia.common.model.ValueColors;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DateUtils;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.phrases.R;

import java.util.Calendar;

public class ChronicleCardView extends SizeChangeCardView
{
	private TextView dateText;
	private TextView countText;
	private TextView scoreText;
	private TextView phrasesText;
	private TextView minutesText;
	/**
	 * Holds the last data passed to setChronicleData.
	 */
	private ChronicleData chronicle;
	
	
	public ChronicleCardView(Context context)
	{
		super(context);
		
		initViews();
	}

	/// Create all the views
	private void initViews()
	{
		// Styling
		setCardElevation(0.0f);
		setMaxCardElevation(0.0f);
		setUseCompatPadding(true);
		setRadius(0.0f);
		setCardBackgroundColor(0xffffffff);
		
		// Fonts, depending on device
		float countFontSize = 20;
		float dateFontSize = 15;
		
		// Tablets get slightly larger text: 22 for values and 16 for the date, against 20 and 15
		// elsewhere.
		if (DisplayUtils.isTablet())
		{
			countFontSize = 22;	
			dateFontSize = 16;
		}
		
		// Date text
		dateText = new TextView(getContext());
		// Two lines, matching buildDateSpan's bold first line and normal second line.
		dateText.setLines(2);
		dateText.setGravity(Gravity.CENTER);
		dateText.setBackgroundColor(0xffeeeeee);
		// The one-argument setTextSize uses sp units, so the date scales with the user's font
		// setting, while the value columns below use fixed dip.
		dateText.setTextSize(dateFontSize);
		addView(dateText);
		
		// Count text
		countText = new TextView(getContext());
		// Two lines match buildValueSpan's output of value, newline and caption; any overflow is
		// cut with an ellipsis at the end.
		countText.setLines(2);
		countText.setEllipsize(TextUtils.TruncateAt.END);
		countText.setGravity(Gravity.CENTER);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countFontSize);
		countText.setBackgroundColor(0xffffffff);
		countText.setTextColor(0xff414141);
		addView(countText);

		// Score text
		scoreText = new TextView(getContext());
		scoreText.setLines(2);
		scoreText.setEllipsize(TextUtils.TruncateAt.END);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countFontSize);
		scoreText.setBackgroundColor(0xffffffff);
		scoreText.setTextColor(0xff414141);
		addView(scoreText);
		
		// Phrases text
		phrasesText = new TextView(getContext());
		phrasesText.setLines(2);
		phrasesText.setEllipsize(TextUtils.TruncateAt.END);
		phrasesText.setGravity(Gravity.CENTER);
		phrasesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countFontSize);
		phrasesText.setBackgroundColor(0xffffffff);
		phrasesText.setTextColor(0xff414141);
		addView(phrasesText);		
		
		// Minutes text
		minutesText = new TextView(getContext());
		minutesText.setLines(2);
		minutesText.setEllipsize(TextUtils.TruncateAt.END);
		minutesText.setGravity(Gravity.CENTER);
		minutesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countFontSize);
		minutesText.setBackgroundColor(0xffffffff);
		minutesText.setTextColor(0xff414141);
		addView(minutesText);		
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always computeRowHeight(). Unlike the other views here, the children are
		// measured with the parent's heightMeasureSpec unchanged.
		int height = computeRowHeight();
		
		// Measure children
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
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

		int width = r - l;
		int height = b - t;
		
		// Define spacing
		float scaleFactor = DisplayUtils.getDensity();
		boolean isTablet = DisplayUtils.isTablet(); 
		
		int spaceSize = (int) (5 * scaleFactor);
		int largeSpaceSize = isTablet ? (int) (10 * scaleFactor) : spaceSize;
		
		// The date cell is a square whose side is the row height minus top and bottom margins. It
		// is placed at x = largeSpaceSize and y = spaceSize with height height - 2 * spaceSize.
		int dateTextSize = computeRowHeight() - 2 * spaceSize;
		// Six large spaces are reserved: left of the date, after the date, three between columns,
		// and one at the right edge. Example at density 2 on a phone, width 720: row 140, spaces
		// 10, date 120, partialWidth (720 - 120 - 60) / 4 = 135.
		int partialWidth = (int) ((width - dateTextSize - largeSpaceSize * 6) / 4.0f);
		
		// Layout date text to occupy first section of the view, with small margin
		ViewAnimations.placeView(dateText, largeSpaceSize, spaceSize, dateTextSize, height - 2 * spaceSize);
		// Continuing that example, the columns start at x = 140, 285, 430 and 575, and the last
		// one ends at 710, which leaves a 10 px right margin.
		ViewAnimations.placeView(countText, dateTextSize + largeSpaceSize * 2, 0, partialWidth, height);
		ViewAnimations.placeView(scoreText, dateTextSize + largeSpaceSize * 3 + partialWidth, 0, partialWidth, height);
		ViewAnimations.placeView(phrasesText, dateTextSize + largeSpaceSize * 4 + partialWidth * 2, 0, partialWidth, height);
		ViewAnimations.placeView(minutesText, dateTextSize + largeSpaceSize * 5 + partialWidth * 3, 0, partialWidth, height);
		
		relayoutChildren();
	}	
	
	/// Compute row height
	public static int computeRowHeight()
	{
		// Scale
		float scaleFactor = DisplayUtils.getDensity();
		
		// Row height is 70dp, or 140 px at density 2. It is public and static so ColumnLabelsView
		// can size its empty date space identically.
		float rowHeight = 70;
		return (int) (rowHeight * scaleFactor);
	}

	/// Set chronicle data
	public void setChronicleData(ChronicleData chronicle)
	{
		// chronicle must not be null, because its getters are called directly.
		this.chronicle = chronicle;
		
		int count = chronicle.getCount();
		countText.setText(buildValueSpan(Integer.toString(count), CountLabelFormatter.formatCount(count)));
		
		int deltaOne = chronicle.getDeltaOne();
		// The delta columns take their text color from ValueColors.colorFor. Only the number shows
		// that color, because buildValueSpan paints the caption grey.
		scoreText.setTextColor(ValueColors.colorFor(deltaOne));
		scoreText.setText(buildValueSpan(signedText(deltaOne), CountLabelFormatter.formatScoreDelta(deltaOne)));

		int deltaTwo = chronicle.getDeltaTwo();
		phrasesText.setTextColor(ValueColors.colorFor(deltaTwo));
		phrasesText.setText(buildValueSpan(signedText(deltaTwo), CountLabelFormatter.formatPhrasesDelta(deltaTwo)));

		// Integer division truncates, so 150 seconds shows "2".
		String numericValue = String.format("%d", chronicle.getSeconds() / 60);
		String unitText = PHMainActivity.getInstance().getResources().getString(R.string.Achievements_Min);
		minutesText.setText(buildValueSpan(numericValue, unitText));
		
		// If the period matches none of the three branches, the date cell keeps its previous text.
		if (chronicle.getPeriod() == ChronicleData.Period.Day)
		{
			// Calendar.getInstance uses the default time zone and locale, so the day number and
			// week fields follow the device settings.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(chronicle.getDate());
			
			String monthText = DateUtils.formatMonthName(chronicle.getDate());
			String dayText = String.format("%d\n", calendar.get(Calendar.DAY_OF_MONTH));
			dateText.setText(buildDateSpan(dayText, monthText));
		}
		else if (chronicle.getPeriod() == ChronicleData.Period.Week)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(chronicle.getDate());
			
			// WEEK_OF_YEAR depends on the locale's first day of week and minimal days in the first
			// week, so one date can get different week numbers on different devices.
			int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
			String weekNumberText = String.format("W%d\n", weekNumber);
			// the year the week belongs to: week 1 may start in December, the last week end in January
			int year = calendar.get(Calendar.YEAR);
			if (weekNumber == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) year++;
			// The test weekNumber > 50 catches weeks 51 to 53. An early-January day that Calendar
			// counts in such a week is labelled with the previous year, for example "W52" over
			// that year.
			if (weekNumber > 50 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) year--;
			String yearText = Integer.toString(year);
			dateText.setText(buildDateSpan(weekNumberText, yearText));
		}
		else if (chronicle.getPeriod() == ChronicleData.Period.Month)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(chronicle.getDate());
			// The month branch shows the month name, then the calendar year read from the same
			// date.
			int year = calendar.get(Calendar.YEAR);
			
			String monthText = DateUtils.formatMonthName(chronicle.getDate());
			String monthRowText = String.format("%s\n", monthText);
			String yearText = Integer.toString(year);
			dateText.setText(buildDateSpan(monthRowText, yearText));
		}
	}

	/// Convert integer to signed text, a la "+5"
	private String signedText(int value)
	{
		// 5 gives "+5", 0 gives "0", and -3 gives "-3", since Integer.toString already supplies
		// the minus sign.
		return value > 0 ? String.format("+%d", value) : Integer.toString(value);
	}
	
	/// Build a text span
	private Spanned buildDateSpan(String mainText, String modifierText)
	{
		// The main text is 1.5x size, bold and dark grey, and the modifier is normal weight and
		// lighter grey. Callers end mainText with "\n", which puts the modifier on the second of
		// the view's two lines.
		SpannableString mainSpannable = new SpannableString(mainText);
		mainSpannable.setSpan(new RelativeSizeSpan(1.5f), 0, mainText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);		
		mainSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mainText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mainSpannable.setSpan(new ForegroundColorSpan(0xff515151), 0, mainText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableString modifierSpannable = new SpannableString(modifierText);
		modifierSpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, modifierText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		modifierSpannable.setSpan(new ForegroundColorSpan(0xff777777), 0, modifierText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// TextUtils.concat keeps the spans of its pieces, and its result here is a Spanned, which
		// makes the cast hold.
		return (Spanned) TextUtils.concat(mainSpannable, modifierSpannable);
	}
	
	/// Build a text span (a little smaller for chronicle items)
	private Spanned buildValueSpan(String mainText, String modifierText)
	{
		// Only the caption is styled, at half size and light grey. The value carries no span, so
		// it keeps the TextView's own color and size.
		SpannableString modifierSpannable = new SpannableString(modifierText);
		modifierSpannable.setSpan(new RelativeSizeSpan(0.5f), 0, modifierText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		modifierSpannable.setSpan(new ForegroundColorSpan(0xff919191), 0, modifierText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// The newline separates value and caption, filling the two lines each value column is set
		// to.
		return (Spanned) TextUtils.concat(mainText, "\n", modifierSpannable);
	}
}
