/*
 * A card for choosing a difficulty between 0 and 1 on a seek bar. It previews the result as a row
 * of tier chips and a cloud of window texts, both supplied by TranslationSelection. setupViews
 * creates the views once. onLayout then places them manually from top to bottom with
 * ViewAnimations.placeView, while onMeasure forces the fixed height from
 * getIntrinsicContentHeight. setDifficulty sets the texts and the seek position. Seek bar events
 * are forwarded to the listener from setOnDifficultyChangeListener, which can call the public
 * updateLabels and updateWordList to refresh the preview.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class WordSelectionDifficultyCard extends SizeChangeCardView {

    private TextView titleLabel;

    private TagCloudView labelsView;

    private SeekBar difficultySeekBar;

    private TextView easierLabel;

    private TextView harderLabel;

    private TagRowView chipsView;

    /**
     * External listener. The internal listener checks it on every callback, so swapping it takes
     * effect immediately without touching the seek bar.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = null;

    public WordSelectionDifficultyCard(Context context) {
        super(context);

        setupViews();
    }

    private void setupViews() {

        // Both the elevation and the maximum elevation are zero, so the card casts no shadow,
        // unlike the other cards.
        setCardElevation(0);
        setMaxCardElevation(0);
        setUseCompatPadding(true);
        setRadius(0);
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_recyclerview));

        float density = DisplayUtils.getDensity();
        boolean isTablet = DisplayUtils.isTablet();

        setCardBackgroundColor(Color.WHITE);

        float titleSize = 17;
        if (isTablet) {
            titleSize = 22;
        }

        titleLabel = new TextView(getContext());
        titleLabel.setTextColor(0xFF515151);
        titleLabel.setTypeface(AppFonts.bold);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        titleLabel.setGravity(Gravity.CENTER);
        addView(titleLabel);

        chipsView = new TagRowView(getContext(), Gravity.CENTER_HORIZONTAL);
        addView(chipsView);

        labelsView = new TagCloudView(getContext());
        addView(labelsView);

        difficultySeekBar = new SeekBar(getContext());
        // The 0..100 progress range matches setDifficulty, which multiplies a 0..1 difficulty by
        // 100.
        difficultySeekBar.setMax(100);
        difficultySeekBar.getProgressDrawable().setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        difficultySeekBar.getThumb().setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);

        // The seek bar keeps this one forwarding listener for its whole life; each callback is
        // passed on only when seekListener is non-null.
        difficultySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (seekListener != null) {
                    seekListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        addView(difficultySeekBar);

        easierLabel = new TextView(getContext());
        easierLabel.setTextColor(0xFF919191);
        easierLabel.setTypeface(AppFonts.regular);
        easierLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        easierLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(easierLabel);

        harderLabel = new TextView(getContext());
        harderLabel.setTextColor(0xFF919191);
        harderLabel.setTypeface(AppFonts.regular);
        harderLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        harderLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(harderLabel);
    }

    /**
     * Ignores the parent's height request and always measures at the fixed intrinsic height. The
     * width is taken from the spec size whatever its mode, so an UNSPECIFIED width gives whatever
     * size that spec carries.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getIntrinsicContentHeight();

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    /**
     * Returns 450 dp on tablets and 370 dp on phones, in pixels; for example, a phone at density
     * 3.0 gets 1110 px. It is static so callers can size the card without an instance.
     */
    public static int getIntrinsicContentHeight() {

        boolean isTablet = DisplayUtils.isTablet();

        int innerHeight = 0;
        if (isTablet) {
            innerHeight = (int) (DisplayUtils.getDensity() * 450);
        } else {
            innerHeight = (int) (DisplayUtils.getDensity() * 370);
        }

        return innerHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Manual placement is skipped unless hasSizeChanged reports a change, so the positions set
        // earlier stay in place for identical bounds.
        if (!hasSizeChanged(changed, left, top, right, bottom)) return;

        float density = DisplayUtils.getDensity();
        int width = right - left;

        int margin = (int) (10 * density);
        int titleXOffset = (int) (30 * density);
        int cardWidth = width - 2 * margin;
        int titleHeight = (int) (50 * density);
        int chipsHeight = (int) (20 * density);
        int labelsHeight = (int) (35 * density);
        int easierLabelOverlap = (int) (17 * density);
        // The tag cloud gets whatever height the fixed parts leave over. At density 2 and 740 px
        // tall: margin 20, title 100, chips 40, bar 70, overlap 34, so 740 − 40 − 100 − 40 − 70 −
        // 34 + 20 = 476 px.
        int labelsContainerHeight = bottom - top - 2 * margin - titleHeight - chipsHeight - labelsHeight - easierLabelOverlap + margin;

        ViewAnimations.placeView(titleLabel, titleXOffset, margin, width - 2 * titleXOffset, titleHeight);

        // Each view's y is read back from the previous view's getY(), so these calls must stay in
        // top-to-bottom order.
        ViewAnimations.placeView(chipsView, margin, (int) titleLabel.getY() + titleHeight, cardWidth, chipsHeight);

        ViewAnimations.placeView(labelsView, margin, (int) chipsView.getY() + chipsHeight, cardWidth, labelsContainerHeight);

        ViewAnimations.placeView(difficultySeekBar, margin, (int) labelsView.getY() + labelsContainerHeight, cardWidth, labelsHeight);

        // The easier and harder labels start one margin above the seek bar's bottom and split
        // cardWidth in half between them.
        ViewAnimations.placeView(easierLabel, margin, (int) difficultySeekBar.getY() + labelsHeight - margin, cardWidth / 2, easierLabelOverlap);

        ViewAnimations.placeView(harderLabel, margin + cardWidth / 2, (int) difficultySeekBar.getY() + labelsHeight - margin, cardWidth / 2, easierLabelOverlap);

        this.relayoutChildren();
    }

    public void setDifficulty(float difficulty) {

        titleLabel.setText(R.string.WordSelection_DifficultyDescription);

        easierLabel.setText(R.string.Common_Easier);

        harderLabel.setText(R.string.Common_Harder);

        // The cast truncates, so a difficulty of 0.379 becomes progress 37.
        difficultySeekBar.setProgress((int) (difficulty * 100));

        updateLabels(difficulty);
        updateWordList(difficulty);
    }

    /**
     * Fetches the tier labels and the tier colours through two separate calls for the same
     * difficulty and hands both to the chip row together.
     */
    public void updateWordList(float difficulty) {

        ArrayList<String> labels = TranslationSelection.getInstance().getTierLabels(difficulty);
        int[] tierColors = TranslationSelection.getInstance().getTierColorsFor(difficulty);

        chipsView.updateLabels(labels, tierColors);
    }

    public void updateLabels(float difficulty) {

        labelsView.setLabels(TranslationSelection.getInstance().getWindowTexts(difficulty));
    }

    public void setOnDifficultyChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekListener = listener;
    }
}
