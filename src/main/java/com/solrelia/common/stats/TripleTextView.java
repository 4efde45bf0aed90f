/*
 * Shows a 48 dp strip of up to three uppercase single-line labels aligned to the bottom. setTexts
 * derives the column count from the rightmost non-null argument, fills every label, updates the
 * gravity, then sets needsLayout and requests a layout. onLayout splits the width according to the
 * count; needsLayout makes it re-place the labels when the count changes while the size stays the
 * same, a case the size check alone would skip.
 */
package com.solrelia.common.stats;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

/**
 * Shows up to three single-line labels side by side, aligned to the bottom
 */
public class TripleTextView extends SizeChangeFrameLayout
{
    /**
     * Starts at 3 so the first layout uses the three-column split.
     */
    private int columnCount = 3;
    private TextView leftText;
    private TextView middleText;
    private TextView rightText;
    /**
     * Set by setTexts and cleared at the end of onLayout, so one pending text change forces
     * exactly one full placement.
     */
    private boolean needsLayout = true;

    // Constructor
    public TripleTextView(Context context)
    {
        super(context);
        initViews();
    }

    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////
    private void initViews()
    {
        int textSize = DisplayUtils.isTablet()? 16: 13;
        setBackgroundColor(0xfff7f7f7);

        leftText = new TextView(getContext());
        leftText.setTypeface(AppFonts.regular);
        leftText.setLines(1);
        leftText.setBackgroundColor(0xfff7f7f7);
        leftText.setTextColor(0xff515151);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addView(leftText);

        middleText = new TextView(getContext());
        middleText.setTypeface(AppFonts.regular);
        middleText.setLines(1);
        middleText.setBackgroundColor(0xfff7f7f7);
        middleText.setTextColor(0xff515151);
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addView(middleText);

        rightText = new TextView(getContext());
        rightText.setTypeface(AppFonts.regular);
        rightText.setLines(1);
        rightText.setBackgroundColor(0xfff7f7f7);
        rightText.setTextColor(0xff515151);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        addView(rightText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)(48* DisplayUtils.getDensity());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // return if no changes needed
        if (!hasSizeChanged(changed,l,t,r,b) && !needsLayout)
            return;

        int width = r-l;
        int height = b-t;
        float density = DisplayUtils.getDensity();
        // Side padding is 15 dp; three columns shift the start by a further 29 dp plus 10 dp.
        int pad = (int)(15*density);
        int padGap = (int)(10*density);
        int deltaLeft = (int)(29*density);
        // Labels stop 5 dp above the bottom edge of the strip.
        int cornerHeight = (int)(5*density);

        if (columnCount == 1)
        {
            // One column spans the width between the side paddings; the unused labels get zero
            // size.
            int right = width - 2 * pad;
            int cellWidth = 1*right;
            ViewAnimations.placeView(leftText, pad + 0 * cellWidth, 0, cellWidth, height-cornerHeight);
            ViewAnimations.placeView(middleText, 0, 0, 0, 0);
            ViewAnimations.placeView(rightText, 0, 0, 0, 0);
        }
        else if (columnCount == 2)
        {
            int right = width - 2 * pad;
            // Two columns split the padded width in half; at width 400 and pad 30, each is 170
            // wide, starting at 30 and 200.
            int cellWidth = (int)(0.5f*right);
            ViewAnimations.placeView(leftText, pad + 0 * cellWidth, 0, cellWidth, height-cornerHeight);
            ViewAnimations.placeView(middleText, pad + 1 * cellWidth, 0, cellWidth, height-cornerHeight);
            ViewAnimations.placeView(rightText, 0, 0, 0, 0);
        }
        else if (columnCount == 3)
        {
            // Example at density 1 and width 360: 360 - 30 - 29 - 10 = 291, the start moves to 54,
            // and each third is 96, giving columns at 54, 150 and 246.
            int right = width - 2 * pad - deltaLeft - padGap;
            pad += deltaLeft + padGap;
            int cellWidth = (int)(0.33333f*right);
            ViewAnimations.placeView(leftText, pad + 0 * cellWidth, 0, cellWidth, height-cornerHeight);
            ViewAnimations.placeView(middleText, pad + 1 * cellWidth, 0, cellWidth, height-cornerHeight);
            ViewAnimations.placeView(rightText, pad + 2 * cellWidth, 0, cellWidth, height-cornerHeight);
        }

        relayoutChildren();
        needsLayout = false;
    }

    private void updateGravity()
    {
        // A single label is aligned left, several labels are centered; every label stays
        // bottom-aligned.
        if (columnCount <= 1)
        {
            leftText.setGravity(Gravity.BOTTOM|Gravity.LEFT);
            middleText.setGravity(Gravity.BOTTOM|Gravity.LEFT);
            rightText.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        }
        else
        {
            leftText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            middleText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            rightText.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setTexts(String left, String middle, String right)
    {
        // The count comes from the rightmost non-null argument, so ("a", null, "c") gives 3
        // columns with an empty middle label.
        columnCount = right != null? 3: middle != null? 2: left != null? 1: 0;

        // Null arguments become empty text, so a label's old text never lingers.
        leftText.setText(left != null? left.toUpperCase(): "");
        middleText.setText(middle != null? middle.toUpperCase(): "");
        rightText.setText(right != null? right.toUpperCase(): "");

        updateGravity();

        needsLayout = true;
        requestLayout();
    }
}
