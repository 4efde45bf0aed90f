/*
 * Shows the running score in a rounded, outlined box and briefly flashes the points gained or lost
 * on top of it. Both text views fill the whole frame. showScore sets the score and a signed bonus
 * text, then starts a cached pulse animation whose listener dims the score and shows the bonus
 * while the animation runs.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

public class PHGameScoreToolbarView extends SizeChangeFrameLayout {
    private TextView scoreView;
    private TextView bonusView;
    private Animation pulseAnimation;

    public PHGameScoreToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public PHGameScoreToolbarView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        float density = DisplayUtils.getDensity();
        // Stroke width and corner radius are converted from dp to pixels with the display density,
        // so at density 2 the border is 4 px wide and the corner radius is 20 px.
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke((int) (2.0f * density), 0xFFBBBBBB);
        shape.setColor(0xFFEEEEEE);
        shape.setCornerRadius((int) (10.0f * density));
        setBackground(shape);

        scoreView = new TextView(getContext());
        scoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        scoreView.setTextColor(0xFF414141);
        addView(scoreView);

        bonusView = new TextView(getContext());
        bonusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bonusView.setGravity(Gravity.CENTER);
        bonusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f);
        bonusView.setTypeface(AppFonts.typeface);
        bonusView.setTextColor(0xFF414141);
        bonusView.setIncludeFontPadding(false);
        // The bonus stays hidden until a pulse starts, so it appears only while the animation
        // runs.
        bonusView.setVisibility(View.INVISIBLE);
        addView(bonusView);
    }

    private Animation getPulseAnimation() {
        // Built once on first use and reused for every later pulse, so its listener is attached
        // only once.
        if (pulseAnimation != null) {
            return pulseAnimation;
        }

        pulseAnimation = ViewAnimations.createPressAnimation(100, 5);
        pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While the pulse runs, the score is almost transparent so the bonus drawn in the
                // same place reads clearly; onAnimationEnd restores both.
                scoreView.setAlpha(0.1f);
                bonusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreView.setAlpha(1.0f);
                bonusView.setVisibility(View.INVISIBLE);
            }
        });
        return pulseAnimation;
    }

    public void showScore(int score, int lastPoints) {
        // Cancels any pulse still running before the new text is set.
        bonusView.clearAnimation();
        scoreView.setText(score + "");
        // Zero and positive points are shown green with a plus sign, so 5 becomes +5; negative
        // points are shown red with their own minus sign, such as -3.
        if (lastPoints >= 0) {
            bonusView.setTextColor(0xFF187747);
            bonusView.setText("+" + lastPoints);
        } else {
            bonusView.setTextColor(0xFFC81E14);
            bonusView.setText(lastPoints + "");
        }
        // With zero points the text is set to +0 but no pulse runs, so the bonus stays invisible.
        if (lastPoints != 0) {
            bonusView.startAnimation(getPulseAnimation());
        }
    }
}
