/*
 * Header strip above the chronicle rows: 32dp high, with four upper-case captions on a light grey
 * background. On layout it repeats ChronicleCardView's column formula, taking the date-cell width
 * from ChronicleCardView.computeRowHeight, so each caption sits over the matching value column and
 * the area over the date cell stays blank. A change to the spacing in either class has to be made
 * in both to keep them aligned.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.phrases.R;

public class ColumnLabelsView extends SizeChangeFrameLayout
{
	private TextView gameLabel;
	private TextView scoreLabel;
	private TextView timeLabel;
	private TextView phrasesLabel;

	public ColumnLabelsView(Context context)
	{
		super(context);

		initLabels();
	}
	
	/// Create and initialize labels
	private void initLabels()
	{
		// Set background for header
		setBackgroundColor(0xfff7f7f7);
		
		// Create views
		gameLabel = new TextView(getContext());
		setLabelStyle(gameLabel);		
		addView(gameLabel);

		scoreLabel = new TextView(getContext());
		setLabelStyle(scoreLabel);		
		addView(scoreLabel);

		phrasesLabel = new TextView(getContext());
		setLabelStyle(phrasesLabel);		
		addView(phrasesLabel);

		timeLabel = new TextView(getContext());
		setLabelStyle(timeLabel);		
		addView(timeLabel);
		
		// Fill text
		gameLabel.setText(R.string.Achievements_Game);
		scoreLabel.setText(R.string.Achievements_Score);
		phrasesLabel.setText(R.string.Achievements_Phrases);
		timeLabel.setText(R.string.Achievements_Time);
	}

	/// Create text label with style
	private void setLabelStyle(TextView label)
	{
		label.setTypeface(AppFonts.typeface);
		label.setAllCaps(true);		
		label.setGravity(Gravity.CENTER);
		label.setLines(1);
		
		// The label background matches the strip's background, so the label boxes do not stand out
		// from the header.
		int backgroundColor = 0xfff7f7f7;
		label.setBackgroundColor(backgroundColor);
		label.setTextColor(0xff515151);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
	}

	
	/// Measure view
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A fixed height of 32dp; heightMeasureSpec is ignored, and children are measured at
		// exactly this height.
		int height = (int) (32 * DisplayUtils.getDensity());
		
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		
		setMeasuredDimension(width, height);			
	}
	
	/// Place views
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		if (!hasSizeChanged(changed, l, t, r, b))
			return;
		
		int width = r - l;
		int height = b - t;
		
		// Define some spacing
		float scaleFactor = DisplayUtils.getDensity();
		boolean isTablet = DisplayUtils.isTablet(); 
		
		int spaceSize = (int) (5 * scaleFactor);
		int largeSpaceSize = isTablet ? (int) (10 * scaleFactor) : spaceSize;
		
		int dateTextSize = ChronicleCardView.computeRowHeight() - 2 * spaceSize;
		// Same values as ChronicleCardView on the same device and width. For example, at density 2
		// and width 720 this gives date 120 and partialWidth 135.
		int partialWidth = (int) ((width - dateTextSize - largeSpaceSize * 6) / 4.0f);
		
		// Align labels with the value columns of the chronicle rows
		ViewAnimations.placeView(gameLabel, dateTextSize + largeSpaceSize * 2, 0, partialWidth, height);
		// Placed at the same x offsets as scoreText, phrasesText and minutesText in the row.
		// gameLabel, just above, sits over countText.
		ViewAnimations.placeView(scoreLabel, dateTextSize + largeSpaceSize * 3 + partialWidth, 0, partialWidth, height);
		ViewAnimations.placeView(phrasesLabel, dateTextSize + largeSpaceSize * 4 + partialWidth * 2, 0, partialWidth, height);
		ViewAnimations.placeView(timeLabel, dateTextSize + largeSpaceSize * 5 + partialWidth * 3, 0, partialWidth, height);
		
		relayoutChildren();
	}

}
