/*
 * Lays out a list of word labels as a loose two-column cloud on a light grey background. setLabels
 * either rebuilds all TextViews or, when the count is unchanged, cross-fades only the entries
 * whose text differs; labels holds the current strings and labelViews the matching views at the
 * same index. On a size change onLayout gives every label an equal-height row spanning the full
 * width. Column position comes only from left or right gravity plus random padding and a small
 * random rotation, while each label drifts with its own scatter animation.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import java.util.ArrayList;
import java.util.Random;

public class TagCloudView extends SizeChangeFrameLayout {

    private ArrayList<String> labels = null;
    private ArrayList<TextView> labelViews = null;

    /**
     * Static, so every instance shares the same column count; indexes with i % columns == 0 form
     * the left column.
     */
    private static int columns = 2;

    public TagCloudView(Context context) {
        super(context);

        initStyle();
    }


    private void initStyle() {
        setBackgroundColor(0xfff7f7f7);
    }

    private void createLabels(ArrayList<String> labelNames) {

        // Text size is in dip: 17 on phones, 24 on tablets.
        float labelFontSize = 17;
        if (DisplayUtils.isTablet()) {
            labelFontSize = 24;
        }

        // Old labels are removed first so child order matches the fresh labelViews list index for
        // index.
        removeAllViews();
        labelViews = new ArrayList<>(labelNames.size());

        for (int i = 0; i < labelNames.size(); i++) {

            TextView label = new TextView(getContext());
            label.setBackgroundColor(Color.TRANSPARENT);
            if (i % columns == 0) {
                label.setGravity(Gravity.TOP | Gravity.LEFT);
            } else {
                label.setGravity(Gravity.TOP | Gravity.RIGHT);
            }
            label.setTypeface(AppFonts.cloudLabelTypeface);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelFontSize);
            label.setTextColor(0xff515151);
            label.setAnimation(ViewAnimations.createScatterAnimation());

            addView(label);
            labelViews.add(label);

            // The label is not yet laid out here, so its random padding falls back to the
            // density-based limits.
            setLabelText(i, labelNames.get(i), false);
        }
    }

    private void setLabelText(int n, String txt, boolean animated) {

        if (labelViews == null) {
            return;
        }

        TextView label = labelViews.get(n);

        if (label == null) {
            return;
        }

        // Animated changes defer setting the text to the midpoint of the fade, where the label is
        // invisible.
        if (animated) {
            animateLabelChange(n, txt);
        } else {
            label.setText(txt);
            setRandomPadding(n);
            setRandomRotation(n);
        }
    }

    private void setRandomPadding(int n) {

        if (labelViews == null || n >= labelViews.size() || n < 0) {
            return;
        }

        TextView label = labelViews.get(n);

        if (label == null) {
            return;
        }

        Random rand = new Random();
        float density = DisplayUtils.getDensity();

        // Texts of 9 or more characters get less side padding so they still fit: with a 400px
        // width the side padding is below 100px, otherwise below 160px; an unmeasured label uses
        // 30 density units.
        int maxPadding;
        if (label.getText().length() >= 9) {
            maxPadding = (int) (label.getWidth() > 0 ? label.getWidth() * 0.25f : 30 * density);
        } else {
            maxPadding = (int) (label.getWidth() > 0 ? label.getWidth() * 0.4f : 30 * density);
        }

        // Top padding is below half the label height, or below 15 density units before
        // measurement.
        int topPadding = rand.nextInt(label.getHeight() > 0 ? (int) (label.getHeight() * 0.5) : (int) (15 * density));
        int sidePadding = rand.nextInt(maxPadding);

        // Padding goes on the aligned side, pushing left-column text right and right-column text
        // left.
        if (n % columns == 0) {
            label.setPadding(sidePadding, topPadding, 0, 0);
        } else {
            label.setPadding(0, topPadding, sidePadding, 0);
        }
    }

    private void setRandomRotation(int n) {

        if (labelViews == null || n >= labelViews.size() || n < 0) {
            return;
        }

        TextView label = labelViews.get(n);

        if (label == null) {
            return;
        }

        float maxDegreeAmp = 4;
        // Uniform angle in the range -4 to +4 degrees.
        float angle = (float) (2 * maxDegreeAmp * Math.random()) - maxDegreeAmp;

        label.setRotation(angle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full spec sizes are reported as the measured size whatever the spec mode; super
        // still measures the children first.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // Labels are repositioned and re-randomized only when the size changed, so ordinary
        // relayouts keep their current look.
        if (!hasSizeChanged(changed, l, t, r, b)) {
            return;
        }

        float density = DisplayUtils.getDensity();
        int padding = (int) (7 * density);
        int viewHeight = b - t - 2 * padding;
        int viewWidth = r - l - 2 * padding;

        if (labelViews != null) {

            // Rows is label count divided by columns, rounded up. For a 314px tall view at density
            // 1 the padding is 7, leaving 300px; 5 labels give 3 rows of 100px, and label 4 lands
            // in row 2 at y 207.
            int rows = labelViews.size() % columns == 0 ? labelViews.size() / columns : labelViews.size() / columns + 1;
            int labelHeight = (int) (1.0 / rows * viewHeight);

            for (int i = 0; i < labelViews.size(); i++) {
                TextView label = labelViews.get(i);
                int row = i / columns;
                ViewAnimations.placeView(label, padding, row * labelHeight + padding, viewWidth, labelHeight);

                setRandomPadding(i);
                setRandomRotation(i);
            }
        }

        relayoutChildren();
    }

    public void setLabels(ArrayList<String> labelNames) {

        if (labelNames == null) {
            return;
        }

        // The fast path requires both lists to exist and both to match the new size; only then are
        // changed entries animated in place.
        if (labelViews != null && labels != null && labelViews.size() == labelNames.size() && labels.size() == labelNames.size()) {
            for (int i = 0; i < labelNames.size(); i++) {
                String oldTxt = labels.get(i);
                String newTxt = labelNames.get(i);
                if (!oldTxt.equals(newTxt)) {
                    setLabelText(i, newTxt, true);
                }
            }
            // The caller's list itself is kept and compared against on the next call.
            labels = labelNames;
        } else {
            labels = labelNames;
            createLabels(labels);
            // A rebuild replaces the children, so layout is requested for the new labels.
            requestLayout();
        }
    }

    private void animateLabelChange(final int n, final String txt) {

        if (labelViews == null || n >= labelViews.size() || n < 0) {
            return;
        }

        final TextView label = labelViews.get(n);
        if (label == null) {
            return;
        }

        // Alpha falls from 1 to 0 in 300ms, then the single reverse repeat brings it back; fill
        // after leaves it fully visible.
        Animation anim = new AlphaAnimation(1f, 0);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setAnimation replaced the scatter drift with the fade, so a fresh scatter
                // animation is attached once the fade ends.
                label.setAnimation(ViewAnimations.createScatterAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The repeat fires when the label is fully transparent, so text, padding and
                // rotation change unseen.
                label.setText(txt);
                setRandomPadding(n);
                setRandomRotation(n);
            }
        });

        label.setAnimation(anim);
    }
}
