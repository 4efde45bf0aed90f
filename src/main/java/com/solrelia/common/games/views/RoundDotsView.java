/*
 * Shows a centred row of ten dots, one per round, for game mode 0, tinting each dot through a
 * colour filter to mark the current round, a clean correct answer, a wrong answer or a round still
 * to come. position points at the current dot: reset, highlightCurrent, markWrong and advance
 * recolour dots relative to it, and onLayout places the row.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class RoundDotsView extends SizeChangeFrameLayout {
    private FrameLayout container;
    private ArrayList<ImageView> dots;
    /**
     * Index of the current dot; after ten advances it goes past 9, and every method checks it
     * against the list size before touching a dot.
     */
    private int position;

    public RoundDotsView(Context context) {
        super(context);
        buildDots();
    }

    private void buildDots() {
        setBackgroundColor(-1118482);

        container = new FrameLayout(getContext());
        addView(container);

        this.dots = new ArrayList<ImageView>(10);
        for (int i = 0; i < 10; ++i) {
            ImageView mDot = new ImageView(getContext());
            mDot.setImageResource(R.drawable.ic_circle_filled_black_10dp);
            mDot.setScaleType(ImageView.ScaleType.FIT_XY);
            this.dots.add(mDot);

            this.container.addView(mDot);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bot) {
        super.onLayout(changed, left, top, right, bot);

        if (!hasSizeChanged(changed, left, top, right, bot))
            return;

        int w = right - left;
        int h = bot - top;

        float density = DisplayUtils.getDensity();
        int dotWidth = 8;
        int spacing = 3;
        int paddingTop = 5;
        boolean isTablet = DisplayUtils.isTablet();

        if (isTablet) {
            dotWidth = 14;
            spacing = 4;
        }

        // Multiplying an int by the float density truncates. Example: phone at density 2 gives 16
        // px dots and 6 px gaps, so the row is 10*16 + 9*6 = 214 px and starts at 93 on a 400 px
        // width.
        dotWidth *= density;
        spacing *= density;
        paddingTop *= density;

        int totalWidth = 10 * dotWidth + 9 * spacing;
        int paddingLeft = (int) ((w - totalWidth) * 0.5);

        for (int i = 0; i < 10; ++i) {
            ViewAnimations.placeView(this.dots.get(i), paddingLeft + (dotWidth + spacing) * i, paddingTop, dotWidth, dotWidth);
        }

        ViewAnimations.placeView(this.container, 0, 0, w, h);
        relayoutChildren();
    }

    public void reset() {
        this.position = 0;
        // Dot 0 gets the current tint and the other nine the pending tint.
        this.dots.get(0).setColorFilter(-7171438, PorterDuff.Mode.SRC_IN);
        for (int i = 1; i < 10; ++i) {
            this.dots.get(i).setColorFilter(-4473925, PorterDuff.Mode.SRC_IN);
        }
    }

    public void highlightCurrent() {
        if (this.position < this.dots.size())
            this.dots.get(this.position).setColorFilter(-5579129, PorterDuff.Mode.SRC_IN);
    }

    public void markWrong() {
        if (this.position < this.dots.size())
            this.dots.get(this.position).setColorFilter(-345934, PorterDuff.Mode.SRC_IN);
    }

    public void advance() {
        // Moves on and tints the new dot as current; the previous dot keeps the tint it already
        // had.
        ++this.position;
        if (this.position < this.dots.size())
            this.dots.get(this.position).setColorFilter(-7171438, PorterDuff.Mode.SRC_IN);
    }
}
