/*
 * Lays out four StarUnitView tiles side by side, one per StarType, and forwards each star-count
 * setter to its tile. onMeasure fixes the height by device class. onLayout splits the width into
 * four equal tiles separated by gaps.
 */
package com.solrelia.common.achievements;

import android.content.Context;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.StarType;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

public class StarsView extends SizeChangeFrameLayout {
    private StarUnitView allLearnedStars;
    private StarUnitView bestScoreStars;
    private StarUnitView totalScoreStars;
    private StarUnitView bestTrueAnswersStars;

    public StarsView(Context context) {
        super(context);

        initViews();
    }

    public void setNofStarsTotalScore(int starCount){
        totalScoreStars.setNofUnits(starCount);
    }

    public void setNofStarsBestScore(int starCount) {
        bestScoreStars.setNofUnits(starCount);
    }

    public void setNofStarsAllLearned(int starCount){
        allLearnedStars.setNofUnits(starCount);
    }

    public void setNofStarsBestNofTrueAnswers(int starCount) {
        bestTrueAnswersStars.setNofUnits(starCount);
    }

    private void initViews(){
        allLearnedStars = new StarUnitView(getContext(), StarType.AllLearned);
        addView(allLearnedStars);

        bestScoreStars = new StarUnitView(getContext(), StarType.BestScore);
        addView(bestScoreStars);

        totalScoreStars = new StarUnitView(getContext(), StarType.TotalScore);
        addView(totalScoreStars);

        bestTrueAnswersStars = new StarUnitView(getContext(), StarType.BestNofTrueAnswers);
        addView(bestTrueAnswersStars);
    }

    /**
     * The parent's height limit is ignored: the fixed intrinsic height is passed to super as
     * EXACTLY so children measure against it, and the width is taken from the spec as given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getIntrinsicContentHeight();

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!hasSizeChanged(changed, l, t, r, b)) {
            return;
        }

        int height = b - t;
        float margin = 5.0f * DisplayUtils.getDensity();
        // Each tile gets 22.75% of the width inside the margins, and each gap is 3% of the full
        // width. For example, 400 px at density 2 gives a margin of 10, tiles 86 wide and gaps of
        // 12, placed at x 10, 108, 206 and 304.
        int width = (int) (0.2275 * (r - l - margin * 2));
        float spacing = 0.03f * (r - l);

        // The placement order differs from the creation order: best true answers is third and
        // total score is last.
        ViewAnimations.placeView(allLearnedStars, (int)(margin + width * 0), 0, width, height);
        ViewAnimations.placeView(bestScoreStars, (int)(margin + width * 1 + spacing * 1), 0, width, height);
        ViewAnimations.placeView(bestTrueAnswersStars, (int)(margin + width * 2 + spacing * 2), 0, width, height);
        ViewAnimations.placeView(totalScoreStars, (int)(margin + width * 3 + spacing * 3), 0, width, height);

        relayoutChildren();
    }

    /**
     * 180 dp on tablets and 120 dp otherwise, converted to pixels with the display density.
     */
    private static int getIntrinsicContentHeight(){
        float density = DisplayUtils.getDensity();
        boolean isTablet = DisplayUtils.isTablet();

        if (isTablet) {
            return (int) (180.0f * density);
        }

        return (int) (120.0f * density);
    }
}
