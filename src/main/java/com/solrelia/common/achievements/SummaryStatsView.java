/*
 * Draws the level summary card. The top row holds the current level in a tinted frame on the left,
 * the next level in a grey frame on the right and an animated progress bar between them. The
 * bottom row holds four two-line columns for trainings, score, learned phrases and minutes.
 * onMeasure fixes the height by device class, and onLayout derives every position and text size
 * from that height and the width. The four count setters store their value as well as showing it,
 * and onLayout calls them again after it resizes the text.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class SummaryStatsView extends SizeChangeFrameLayout {
    private ImageView leftFrame;
    private TextView leftValue;

    private ProgressBarView progressBar;

    private ImageView rightFrame;
    private TextView rightValue;

    private TextView trainingsText;
    private TextView scoreText;
    private TextView phrasesText;
    private TextView timeText;

    private View leftDivider;
    private View middleDivider;
    private View rightDivider;

    /**
     * The last values given to the count setters, kept so onLayout can rebuild the column text;
     * they start at 0.
     */
    private int trainingsCount = 0;
    private int scoreValue = 0;
    private int phrasesCount = 0;
    private int timeValue = 0;

    public SummaryStatsView(Context context) {
        super(context);

        initViews();
    }

    private void initViews(){

        progressBar = new ProgressBarView(getContext());
        progressBar.setProgressColor(0xfff6d6a1);
        progressBar.setBackgroundColor(0xffcdcdcd);
        addView(progressBar);

        leftFrame = new ImageView(getContext());
        leftFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        // SRC_IN keeps the frame drawable's shape and paints it in the filter color, so one
        // drawable serves both frames in different colors.
        leftFrame.setColorFilter(0xffefb865, PorterDuff.Mode.SRC_IN);
        leftFrame.setImageResource(R.drawable.frame);
        addView(leftFrame);

        leftValue = new TextView(getContext());
        leftValue.setGravity(Gravity.CENTER);
        leftValue.setTextColor(0xffffebcd);
        addView(leftValue);

        rightFrame = new ImageView(getContext());
        rightFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        rightFrame.setColorFilter(0xffdedede, PorterDuff.Mode.SRC_IN);
        rightFrame.setImageResource(R.drawable.frame);
        addView(rightFrame);

        rightValue = new TextView(getContext());
        rightValue.setGravity(Gravity.CENTER);
        rightValue.setTextColor(0xff777777);
        addView(rightValue);

        trainingsText = new TextView(getContext());
        // Two lines hold the count and its label, which the value builders separate with a
        // newline.
        trainingsText.setLines(2);
        trainingsText.setGravity(Gravity.CENTER);
        addView(trainingsText);

        scoreText = new TextView(getContext());
        scoreText.setLines(2);
        scoreText.setGravity(Gravity.CENTER);
        addView(scoreText);

        phrasesText = new TextView(getContext());
        phrasesText.setLines(2);
        phrasesText.setGravity(Gravity.CENTER);
        addView(phrasesText);

        timeText = new TextView(getContext());
        timeText.setLines(2);
        timeText.setGravity(Gravity.CENTER);
        addView(timeText);

        leftDivider = new View(getContext());
        leftDivider.setBackgroundColor(0xffbbbbbb);
        addView(leftDivider);

        middleDivider = new View(getContext());
        middleDivider.setBackgroundColor(0xffbbbbbb);
        addView(middleDivider);

        rightDivider = new View(getContext());
        rightDivider.setBackgroundColor(0xffbbbbbb);
        addView(rightDivider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getIntrinsicContentHeight();

        // The fixed intrinsic height replaces whatever height the parent offered, and it is passed
        // to super as EXACTLY so children measure against it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Nothing is moved or resized unless hasSizeChanged reports new bounds.
        if (!hasSizeChanged(changed, l, t, r, b)) {
            return;
        }

        float density = DisplayUtils.getDensity();

        int height = b - t;
        int margin = (int)(10.0f * density);

        // w and h are the content area inside a 10 dp margin on every side.
        int w = r - l - margin * 2;
        int h = height - margin * 2;

        // Worked example for a 720 by 288 px card at density 2: margin 20, w 680, h 248, frameSize
        // 124, progressHeight 62, progressWidth 556, columnWidth 170, contentWidth 510 and
        // horizontalMargin 85.
        int frameSize = (int)(0.50 * h);

        int progressHeight = (int)(0.25 * h);
        int progressWidth = w - frameSize;

        int columnWidth = (int)(0.25 * w);
        int contentWidth = (int)(0.75 * w);
        // The frames are inset by horizontalMargin, an eighth of w, so the top row spans the
        // middle 75%.
        int horizontalMargin = (int)((w - contentWidth) * 0.50);

        ViewAnimations.placeView(
                leftFrame,

                margin + horizontalMargin,
                margin,

                frameSize,
                frameSize
        );

        // The level text sits exactly on its frame, so Gravity.CENTER centres the number inside
        // it.
        ViewAnimations.placeView(
                leftValue,

                margin + horizontalMargin,
                margin,

                frameSize,
                frameSize
        );

        // The bar starts at the left frame's centre and ends at the right frame's centre,
        // vertically centred on them. In the example it runs from x 167 to 553 at y 51, with a
        // height of 62.
        ViewAnimations.placeView(
                progressBar,

                margin + frameSize / 2 + horizontalMargin,
                margin + (frameSize - progressHeight) / 2,

                progressWidth - horizontalMargin * 2,
                progressHeight
        );

        ViewAnimations.placeView(
                rightFrame,

                margin + w - frameSize - horizontalMargin,
                margin,

                frameSize,
                frameSize
        );

        ViewAnimations.placeView(
                rightValue,

                margin + w - frameSize - horizontalMargin,
                margin,

                frameSize,
                frameSize
        );

        // Level numbers are sized in pixels to half the frame, which is 62 px in the example.
        leftValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, frameSize / 2);
        rightValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, frameSize / 2);

        // The four bottom columns start one frame height below the top margin and together fill w;
        // in the example they sit at x 20, 190, 360 and 530.
        ViewAnimations.placeView(
                trainingsText,

                margin,
                margin + frameSize,

                columnWidth,
                frameSize
        );

        ViewAnimations.placeView(
                scoreText,

                margin + columnWidth,
                margin + frameSize,

                columnWidth,
                frameSize
        );

        ViewAnimations.placeView(
                phrasesText,

                margin + columnWidth * 2,
                margin + frameSize,

                columnWidth,
                frameSize
        );

        ViewAnimations.placeView(
                timeText,

                margin + columnWidth * 3,
                margin + frameSize,

                columnWidth,
                frameSize
        );

        // The outer dividers are half a frame tall and start a quarter frame into the bottom row,
        // so they are vertically centred in it. The middle divider spans the full row height.
        ViewAnimations.placeView(
                leftDivider,

                margin + columnWidth,
                margin + (int)(frameSize * 1.25),

                1,
                frameSize / 2
        );

        ViewAnimations.placeView(
                middleDivider,

                margin + columnWidth * 2,
                margin + frameSize,

                1,
                frameSize
        );

        ViewAnimations.placeView(
                rightDivider,

                margin + columnWidth * 3,
                margin + (int)(frameSize * 1.25),

                1,
                frameSize / 2
        );

        // Score and phrases use the larger size; a 288 px card gives 34.56 px and 48.96 px.
        float smallTextSize = 0.12f * height;
        float largeTextSize = 0.17f * height;

        trainingsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        phrasesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        // Setting the stored values again rebuilds each column's spans after the text sizes above
        // have changed.
        setScoreValue(scoreValue);
        setPhrasesValue(phrasesCount);
        setTrainingsValue(trainingsCount);
        setTimeValue(timeValue);

        relayoutChildren();
    }

    public void setLeftValue(int count){
        leftValue.setText(Integer.toString(count));
    }

    public void setRightValue(int count){
        rightValue.setText(Integer.toString(count));
    }

    /**
     * Passes the value and a duration argument of 1000 to ProgressBarView.animateProgress on every
     * call.
     */
    public void setProgress(float percent){
        progressBar.animateProgress(percent, 1000);
    }

    public void setScoreValue(int score){
        scoreValue = score;
        // The count ends in a newline, so the label from CountLabelFormatter, which receives the
        // count, goes on the second line.
        scoreText.setText(buildValueText(String.format("%d\n", score), CountLabelFormatter.getScoreLabel(score)));
    }

    public void setPhrasesValue(int count){
        phrasesCount = count;
        phrasesText.setText(buildValueText(String.format("%d\n", count), CountLabelFormatter.getPhrasesLabel(count)));
    }

    public void setTrainingsValue(int count){
        trainingsCount = count;
        trainingsText.setText(buildAltValueText(String.format("%d\n", count), CountLabelFormatter.getTrainingsLabel(count)));
    }

    public void setTimeValue(int minutes){
        timeValue = minutes;
        // The minutes label is read through PHMainActivity.getInstance() rather than through this
        // view's context.
        timeText.setText(buildAltValueText(String.format("%d\n", minutes), PHMainActivity.getInstance().getResources().getString(R.string.Achievements_Min)));
    }

    /**
     * Used for score and phrases: a darker count, with the label at 60% size in a mid grey.
     */
    private Spanned buildValueText(String count, String label) {

        SpannableString countText = new SpannableString(count);

        countText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new ForegroundColorSpan(0xff414141), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString labelText = new SpannableString(label);

        labelText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelText.setSpan(new ForegroundColorSpan(0xff515151), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelText.setSpan(new RelativeSizeSpan(0.6f), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spanned)TextUtils.concat(countText, labelText);
    }

    /**
     * Used for trainings and time: the same structure as buildValueText, but with a lighter count
     * and a lighter label.
     */
    private Spanned buildAltValueText(String count, String label) {

        SpannableString countText = new SpannableString(count);

        countText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new ForegroundColorSpan(0xff515151), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString labelText = new SpannableString(label);

        labelText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelText.setSpan(new ForegroundColorSpan(0xff919191), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelText.setSpan(new RelativeSizeSpan(0.6f), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spanned)TextUtils.concat(countText, labelText);
    }

    /**
     * 196 dp on tablets and 144 dp otherwise, converted to pixels with the display density;
     * onMeasure uses it as the fixed height.
     */
    private static int getIntrinsicContentHeight(){
        float density = DisplayUtils.getDensity();
        boolean isTablet = DisplayUtils.isTablet();

        if (isTablet) {
            return (int) (196.0f * density);
        }

        return (int) (144.0f * density);
    }
}
