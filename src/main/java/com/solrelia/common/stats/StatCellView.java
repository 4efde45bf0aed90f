/*
 * One star cell of the statistics panel, tied for its whole life to the StarType given at
 * construction. It stacks a star icon, a three-line message over that icon, a progress bar with a
 * score line drawn over it, and a frame with detail text on top of everything. setProgress
 * switches between the reached state (real star icon, value shown in the score line) and the
 * in-progress state (empty star, message, animated bar, remaining count). showDetail and
 * hideDetail toggle the blinking frame overlay, and a tap opens StarInfoDialog for this cell's
 * type.
 */
package com.solrelia.common.stats;

import android.content.Context;
import android.graphics.PorterDuff;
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
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.StarType;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.StarInfoDialog;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

/**
 * A cell of the statistics pannel
 */
public class StatCellView extends SizeChangeFrameLayout
{
    private ImageView icon;
    private TextView messageText;
    private TextView scoreText;
    private ProgressBarView progressBar;
    /**
     * Selects the icon, the message wording and the label kind in setProgress, and the dialog
     * shown on tap.
     */
    private StarType statType;
    private ImageView frameIcon;
    private TextView detailText;
    /**
     * Created on the first showDetail and reused after that; one instance runs on both the frame
     * and the detail text so they fade in together.
     */
    private Animation blinkAnimation;

    public StatCellView(Context context, StarType statType)
    {
        super(context);
        this.statType = statType;
        initViews();
    }

    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////
    private void initViews()
    {
        setBackgroundColor(0xfffefefe);

        float smallFontSize;
        float currentFontSize;

        // Sizes in sp: tablets use 16 for the message and 18 for the detail text, phones 11 and
        // 14.
        if (DisplayUtils.isTablet())
        {
            smallFontSize = 16;
            currentFontSize = 18;
        }
        else
        {
            smallFontSize = 11;
            currentFontSize = 14;
        }

        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cell starts with the empty star until setProgress decides which icon applies.
        showEmptyIcon();
        addView(icon);

        messageText = new TextView(getContext());
        messageText.setTextColor(0xff414141);
        messageText.setLines(3);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallFontSize);
        messageText.setGravity(Gravity.CENTER);
        addView(messageText);

        progressBar = new ProgressBarView(getContext());
        addView(progressBar);

        scoreText = new TextView(getContext());
        // The score text size is not set here; onLayout sets it in pixels from the bar height.
        scoreText.setMaxLines(1);
        scoreText.setEllipsize(TextUtils.TruncateAt.END);
        scoreText.setGravity(Gravity.CENTER);
        addView(scoreText);

        frameIcon = new ImageView(getContext());
        frameIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        frameIcon.setImageResource(R.drawable.frame);
        // SRC_IN tints every opaque pixel of the frame drawable with one color while keeping its
        // shape.
        frameIcon.setColorFilter(0xff9c7ed1, PorterDuff.Mode.SRC_IN);
        addView(frameIcon);

        // frameIcon and detailText are added last, so they draw above the icon and message at the
        // same bounds.
        detailText = new TextView(getContext());
        detailText.setMinLines(2);
        detailText.setMaxLines(2);
        detailText.setTextColor(0xffffffff);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
        detailText.setEllipsize(TextUtils.TruncateAt.END);
        detailText.setGravity(Gravity.CENTER);
        addView(detailText);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the statType field fixed in the constructor.
                StarInfoDialog.showStarInfo(statType);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // return if no changes needed
        if (!hasSizeChanged(changed,l,t,r,b))
            return;

        int cellWidth = r-l;
        boolean isTablet = DisplayUtils.isTablet();
        float density = DisplayUtils.getDensity();

        int w = (int)(1.000*cellWidth);
        if (w > cellWidth) w = cellWidth;
        int messageHeight = (int)(0.08*(b-t));
        int messageMargin = (int)(0.02*(b-t));
        int pad = (int)(0.1*cellWidth);

        // the icon is a square fitting the cell width and 80% of its height
        int h = (int)(0.8*(b-t));
        h = h <= w ? h : w;
        w = h;

        // Centers the square in the upper 90% of the cell, leaving room below for the bar; the 200
        // x 300 example gives top = 0.5 * (270 - 200) = 35.
        int top = (int)(0.5*((b-t)*0.9-h));
        ViewAnimations.placeView(icon,(int)(0.5*(r-l-w)),top, w,h);
        // The bar sits messageMargin below the square, inset by 10% of the width on both sides; in
        // the example it starts at 35 + 200 + 6 = 241 and is 24 tall.
        ViewAnimations.placeView(progressBar,pad, top + h + messageMargin, cellWidth - 2 * pad, messageHeight);
        // The score text shares the bar's bounds, so it reads on top of the bar.
        ViewAnimations.placeView(scoreText,pad, top + h + messageMargin, cellWidth - 2 * pad, messageHeight);
        // The message spans the full cell width but only the square's height, so it covers the
        // star area.
        ViewAnimations.placeView(messageText,0,top,cellWidth, h);
        ViewAnimations.placeView(detailText,(int)(0.5*(r-l-w)), top, w, h);
        ViewAnimations.placeView(frameIcon,(int)(0.5*(r-l-w)), top, w, h);

        int textSize;
        // Base size is 22 dp on tablets and 12 dp otherwise, capped at 80% of the bar height; at
        // density 2 with a 24 px bar, 24 px is capped to 19 px.
        if (isTablet) textSize = (int)(22*density); else textSize = (int)(12*density);
        int maxTextSize = (int)(messageHeight * 0.8);
        if (maxTextSize < textSize) textSize = maxTextSize;
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        relayoutChildren();
    }

    private void updateIcon()
    {
        // Clears any earlier tint so the star drawable shows in its own colors.
        icon.setColorFilter(null);
        // Each known type gets its own reached-star drawable; any other type keeps the current
        // image.
        if (statType == StarType.AllLearned)
            icon.setImageResource(R.drawable.star_unit_learned);
        else if (statType == StarType.BestScore)
            icon.setImageResource(R.drawable.star_best_285);
        else if (statType == StarType.TotalScore)
            icon.setImageResource(R.drawable.star_10000);
        else if (statType == StarType.BestNofTrueAnswers)
            icon.setImageResource(R.drawable.star_best_100);
    }

    private void showEmptyIcon()
    {
        icon.setImageResource(R.drawable.star_empty);
    }

    public void setProgress(float value, float maximum)
    {
        // A maximum of zero or less yields 0, so the cell stays in the in-progress state;
        // StatsPanelView passes (0, 0) for a missing unit.
        float normalizedProgress = maximum > 0 ? value/maximum : 0;

        // Reached: the bar and message are hidden and the score line shows the value, with an
        // items label for the count-based types and a points label for the score-based ones.
        if (normalizedProgress >= 1.0f)
        {
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.INVISIBLE);
            updateIcon();

            if (statType == StarType.AllLearned)
            {
                scoreText.setText(String.format("%d %s", (int)value, CountLabelFormatter.itemsLabel((int) value)));
            }
            else if (statType == StarType.BestScore)
            {
                scoreText.setText(String.format("%d %s", (int)value, CountLabelFormatter.pointsLabel((int) value)));
            }
            else if (statType == StarType.TotalScore)
            {
                scoreText.setText(String.format("%d %s", (int)value, CountLabelFormatter.pointsLabel((int) value)));
            }
            else if (statType == StarType.BestNofTrueAnswers)
            {
                scoreText.setText(String.format("%d %s", (int)value, CountLabelFormatter.itemsLabel((int) value)));
            }
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            showEmptyIcon();
            // The bar animates to the new fraction, with 1400 passed as the duration.
            progressBar.animateProgress(normalizedProgress,1400);
            // Remaining is maximum minus value, cut to an int; value 200 against 285 shows a label
            // for 85.
            scoreText.setText(CountLabelFormatter.remainingLabel((int)(maximum-value)));

            if (statType == StarType.AllLearned)
            {
                // Each message is a string resource prefix, the value, and a measure label;
                // BestScore and BestNofTrueAnswers share the same prefix resource.
                messageText.setText(buildMessage(getContext().getResources().getString(R.string.GameOverVC_ILearned),Integer.toString((int)value),CountLabelFormatter.itemsLabel((int)value)));
            }
            else if (statType == StarType.BestScore)
            {
                messageText.setText(buildMessage(getContext().getResources().getString(R.string.GameOverVC_MyRecord),Integer.toString((int)value),CountLabelFormatter.pointsLabel((int)value)));
            }
            else if (statType == StarType.TotalScore)
            {
                messageText.setText(buildMessage(getContext().getResources().getString(R.string.GameOverVC_Iearned),Integer.toString((int)value),CountLabelFormatter.pointsLabel((int)value)));
            }
            else if (statType == StarType.BestNofTrueAnswers)
            {
                messageText.setText(buildMessage(getContext().getResources().getString(R.string.GameOverVC_MyRecord),Integer.toString((int)value),CountLabelFormatter.itemsLabel((int)value)));
            }
        }
    }

    public void hideDetail()
    {
        frameIcon.setVisibility(View.INVISIBLE);
        detailText.setVisibility(View.INVISIBLE);
    }

    public void showDetail(String offset, String text)
    {
        frameIcon.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);
        detailText.setText(buildDetailText(offset, text));

        // Lazy creation means an animation exists only once a detail has been shown at least once.
        if (blinkAnimation == null)
            blinkAnimation = ViewAnimations.createFadeInAnimation(2000);

        frameIcon.startAnimation(blinkAnimation);
        detailText.startAnimation(blinkAnimation);
    }

    private Spanned buildMessage(String description, String value, String measure)
    {
        // The value line is drawn at twice the base text size so it dominates the three-line
        // message.
        float sizeFactor = 2.0f;

        SpannableString descriptionString=  new SpannableString(description);
        // Description and measure get the same color; only the middle value line is enlarged and
        // bold.
        descriptionString.setSpan(new ForegroundColorSpan(0xfe737373), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString valueString=  new SpannableString(value);
        valueString.setSpan(new RelativeSizeSpan(sizeFactor), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueString.setSpan(new StyleSpan(Typeface.BOLD),0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString measureString=  new SpannableString(measure);
        measureString.setSpan(new ForegroundColorSpan(0xfe737373), 0, measure.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spanned)TextUtils.concat(descriptionString, "\n", valueString, "\n", measureString);
    }

    private Spanned buildDetailText(String offset, String text)
    {
        // The offset, such as "+5", is enlarged 1.8 times on phones and 2.0 times on tablets,
        // bolded, and placed on its own line above the plain text.
        float sizeFactor = 1.8f;
        if (DisplayUtils.isTablet())
            sizeFactor = 2.0f;
        SpannableString offsetString = new SpannableString(offset);
        offsetString.setSpan(new RelativeSizeSpan(sizeFactor), 0, offset.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offsetString.setSpan(new StyleSpan(Typeface.BOLD),0, offset.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spanned)TextUtils.concat(offsetString, "\n", text);
    }
}
