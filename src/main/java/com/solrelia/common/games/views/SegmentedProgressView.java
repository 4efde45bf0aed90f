/*
 * Draws a row of small progress bars, one per segment of rounds, and fills them as rounds
 * complete; game mode 2 uses it. The constructor fixes the round total and segment size and builds
 * totalRounds / segmentSize bars, onLayout centres the row, and setCurrentRound updates only the
 * bar that the round falls in.
 */
package com.solrelia.common.games.views;

import android.content.Context;

import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import java.util.ArrayList;

public class SegmentedProgressView extends SizeChangeFrameLayout {
    private ArrayList<ProgressBarView> progressBars;
    private int totalRounds, segmentSize, currentRound = 0;

    public SegmentedProgressView(Context context, int totalRounds, int segmentSize) {
        super(context);

        this.segmentSize = segmentSize;
        this.totalRounds = totalRounds;

        buildBars();
    }

    private void buildBars() {
        setBackgroundColor(-1118482);

        // Integer division: 35 rounds in segments of 5 give 7 bars, and leftover rounds get no bar
        // of their own.
        int barCount = this.totalRounds / this.segmentSize;
        this.progressBars = new ArrayList<ProgressBarView>(barCount);
        for (int i = 0; i < barCount; ++i) {
            ProgressBarView bar = new ProgressBarView(getContext());
            bar.setProgressColor(-6521135);
            bar.setBackgroundColor(-4473925);
            this.progressBars.add(bar);
            addView(bar);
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
        int itemWidth = 25;
        int itemHeight = 5;
        int spacing = 8;
        boolean isTablet = DisplayUtils.isTablet();

        if (isTablet) {
            itemWidth = 50;
            itemHeight = 7;
            spacing = 16;
        }

        // Example: a phone at density 2 with 7 bars gives 7*50 + 6*16 = 446 px of total width,
        // centred horizontally, with 10 px high bars centred vertically.
        itemWidth *= density;
        itemHeight *= density;
        spacing *= density;

        int count = this.totalRounds / this.segmentSize;
        int totalWidth = count * itemWidth + (count - 1) * spacing;
        int _paddingLeft = (int) ((w - totalWidth) * 0.5);
        int _paddingTop = (int) ((h - itemHeight) * 0.5);

        for (int i = 0; i < count; ++i) {
            ViewAnimations.placeView(this.progressBars.get(i), _paddingLeft + (itemWidth + spacing) * i, _paddingTop, itemWidth, itemHeight);
        }

        relayoutChildren();
    }

    public void reset() {
        currentRound = 0;
        for (ProgressBarView pb : this.progressBars) {
            // Empties every bar.
            pb.animateProgress(0.0f, 0);
        }
    }

    public void setCurrentRound(int round) {
        this.currentRound = round;

        // Maps a round to a bar and how far into it: round 7 with segments of 5 is bar 1 at 2 / 5
        // = 0.4. A round exactly on a boundary, such as 10, means the previous bar has just
        // finished, so bar 1 is set to 1.0 rather than bar 2 to 0.
        int barIndex = round / segmentSize;
        int barRound = round - barIndex * segmentSize;

        boolean completed = barRound == 0 && round != 0;

        if (completed)
            --barIndex;

        float progress = completed ? 1.0f : (float) barRound / (float) segmentSize;
        // Only this bar is animated; earlier bars keep the fill they already have.
        this.progressBars.get(barIndex).animateProgress(progress, 200);
    }
}
