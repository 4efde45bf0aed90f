/*
 * Draws one star tile: a star image chosen by StarType, with a rounded white count badge over its
 * lower edge, and opens the star's info dialog on tap. All sizes come from the tile's height.
 * onLayout fits a square image into the tile and places the badge just below it. setNofUnits
 * rebuilds the badge text as a small "x" label followed by the count.
 */
package com.solrelia.common.achievements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.StarType;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.StarInfoDialog;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class StarUnitView extends SizeChangeFrameLayout {
    private ImageView starImage;
    private TextView countText;

    /**
     * Fixed at construction; it decides both the image and the dialog shown on tap.
     */
    private StarType unitType;

    public StarUnitView(Context context, StarType starType) {
        super(context);
        unitType = starType;

        initViews();
    }

    private void initViews(){
        starImage = new ImageView(getContext());
        starImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(starImage);

        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(Color.WHITE);
        // The stroke width and corner radius are given in dp and scaled to pixels by the display
        // density.
        buttonDrawable.setStroke((int) (1.0f * DisplayUtils.getDensity()), 0xffeeeeee);
        buttonDrawable.setCornerRadius(5.0f * DisplayUtils.getDensity());

        float fontSize = 18.0f;

        if (DisplayUtils.isTablet()) {
            fontSize = 24.0f;
        }

        countText = new TextView(getContext());
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        countText.setMinLines(1);
        countText.setMaxLines(1);
        countText.setGravity(Gravity.CENTER);
        countText.setBackground(buttonDrawable);
        addView(countText);

        // Needs unitType, which the constructor sets before calling initViews.
        setStarImage();

        this.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                StarInfoDialog.showStarInfo(unitType);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);

        // Placement is skipped unless hasSizeChanged reports a new size, so layout passes with the
        // same bounds keep the current positions.
        if (!hasSizeChanged(changed, l, t, r, b)) {
            return;
        }

        int width = r - l;
        float density = DisplayUtils.getDensity();
        int height = b - t;

        // The tile is split by height: a 5% top gap, a 70% image and a 20% badge.
        int offsetTop = (int)(height * 0.05f);
        int imageSquareSize = (int)(height * 0.70f);
        int textHeight = (int)(height * 0.20f);

        // When the tile is narrower than 70% of its height, the image shrinks to the width and is
        // centred in the upper 80%. For example, height 100 and width 60 give a 60 px square at
        // top 0.5 * (80 - 60) = 10.
        if(imageSquareSize > width){
            imageSquareSize = width;
            offsetTop = (int)(0.5f * (height * 0.80f - width));
        }

        // The unrounded value is kept for the badge offset; width 100 with a 70 px square gives
        // 15.
        double exactOffsetLeft = (width - imageSquareSize) * 0.5;
        int offsetLeft = (int)exactOffsetLeft;

        ViewAnimations.placeView(
                starImage,

                offsetLeft,
                offsetTop,

                imageSquareSize,
                imageSquareSize
        );

        // The badge starts 5 dp in from the image's left edge and 4 dp above its bottom, so it
        // overlaps the image; its width wraps the text.
        ViewAnimations.placeView(
                countText,

                (int)(exactOffsetLeft + 5.0f * density),
                (int)(offsetTop + imageSquareSize - 4.0f * density),

                LayoutParams.WRAP_CONTENT,
                textHeight
        );

        relayoutChildren();
    }

    private Spanned buildCountText(int count){
        // The trailing space belongs to the count span, so count 3 yields "  x" followed by "3 ".
        // The count is drawn 1.2 times larger and darker than the label.
        String countString = String.format("%d ", count);
        String label = "x";

        SpannableString countText = new SpannableString(countString);

        countText.setSpan(new RelativeSizeSpan(1.2f), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new ForegroundColorSpan(0xff515151), 0, countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString labelText = new SpannableString("  " + label);

        labelText.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, ("  " + label).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelText.setSpan(new ForegroundColorSpan(0xff777777), 0, ("  " + label).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return (Spanned)TextUtils.concat(labelText, countText);
    }

    public void setNofUnits(int count){
        countText.setText(buildCountText(count));
    }

    /**
     * A type not listed here leaves the image empty.
     */
    private void setStarImage(){
        if(unitType == StarType.AllLearned){
            starImage.setImageResource(R.drawable.star_unit_learned);
        }
        else if (unitType == StarType.BestScore){
            starImage.setImageResource(R.drawable.star_best_285);
        }
        else if (unitType == StarType.TotalScore){
            starImage.setImageResource(R.drawable.star_10000);
        }
        else if (unitType == StarType.BestNofTrueAnswers){
            starImage.setImageResource(R.drawable.star_best_100);
        }
    }
}
