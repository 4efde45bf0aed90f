/*
 * Lays out four StatCellViews in one row and feeds them a Unit's totals measured against fixed
 * targets. setUnit stores the unit, sets each cell's progress and hides any earlier gain overlays.
 * showGains then puts a "+n" overlay on each cell whose gain is positive and whose target the unit
 * has not yet reached, reading the unit stored by setUnit, so setUnit must run first with a
 * non-null unit. getIntrinsicContentHeight gives callers a density-scaled height for the panel.
 */
package com.solrelia.common.stats;

import android.content.Context;

import com.solrelia.common.model.StarType;
import com.solrelia.common.model.Unit;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

/**
 * Panel of four star cells
 * Also shows gained scores on the cells
 */
public class StatsPanelView extends SizeChangeFrameLayout
{
    private StatCellView allLearnedCell;
    private StatCellView bestScoreCell;
    private StatCellView totalScoreCell;
    private StatCellView bestTrueAnswersCell;
    private Unit unit;

    public StatsPanelView(Context context)
    {
        super(context);
        initCells();
    }

    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////
    private void initCells()
    {
        setBackgroundColor(0xfffefefe);

        allLearnedCell = new StatCellView(getContext(), StarType.AllLearned);
        bestScoreCell = new StatCellView(getContext(), StarType.BestScore);
        totalScoreCell = new StatCellView(getContext(), StarType.TotalScore);
        bestTrueAnswersCell = new StatCellView(getContext(), StarType.BestNofTrueAnswers);

        // Add order only affects drawing; the on-screen order comes from the x positions in
        // onLayout: all learned, best score, best true answers, total score.
        addView(allLearnedCell);
        addView(bestScoreCell);
        addView(bestTrueAnswersCell);
        addView(totalScoreCell);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // return if no changes needed
        if (!hasSizeChanged(changed,l,t,r,b))
            return;

        int h = b-t;
        int w = r-l;

        // Four cells of 22.75% and three gaps of 3% add up to the full width. Example: width 1000
        // gives cells of 227 and gaps of 30, so the cells start at 0, 257, 514 and 771.
        int margin = (int)(0.03*w);
        int cellWidth = (int)(0.2275*w);

        ViewAnimations.placeView(allLearnedCell,0*margin + 0*cellWidth,0, cellWidth,h);
        ViewAnimations.placeView(bestScoreCell,1*margin + 1*cellWidth,0, cellWidth,h);
        ViewAnimations.placeView(bestTrueAnswersCell,2*margin + 2*cellWidth,0, cellWidth,h);
        ViewAnimations.placeView(totalScoreCell,3*margin + 3*cellWidth,0, cellWidth,h);

        relayoutChildren();
    }

    public void setUnit(Unit unit)
    {
        this.unit = unit;

        if (this.unit == null)
        {
            // Without a unit every cell gets (0, 0), which StatCellView shows as in progress with
            // nothing remaining.
            allLearnedCell.setProgress(0,0);
            bestScoreCell.setProgress(0,0);
            totalScoreCell.setProgress(0,0);
            bestTrueAnswersCell.setProgress(0,0);
            resetCells();
        }
        else
        {
            allLearnedCell.setProgress(unit.countFull(),unit.getPhrases().size());
            // Targets are fixed: 285 for best score, 10000 for total score and 100 for true
            // answers; the learned target is the unit's phrase count.
            bestScoreCell.setProgress(unit.getBestScore(), 285);
            totalScoreCell.setProgress(unit.getTotalCount(),10000);
            bestTrueAnswersCell.setProgress(unit.getBestNofTrueAnswers(),100);
            // Clears overlays left by an earlier showGains so they do not carry over to the new
            // unit.
            resetCells();
        }
    }

    private void resetCells()
    {
        allLearnedCell.hideDetail();
        bestScoreCell.hideDetail();
        totalScoreCell.hideDetail();
        bestTrueAnswersCell.hideDetail();
    }

    public void showGains(int gainAllLearned, int gainBestScore, int gainTotalScore, int gainBestTrueAnswers)
    {
        // Each cell is checked on its own: a zero or negative gain, or a unit flag showing the
        // target is already met, leaves that cell without an overlay.
        if (gainAllLearned > 0 && !unit.isComplete())
            allLearnedCell.showDetail(String.format("+%d", gainAllLearned), CountLabelFormatter.itemsLabel(gainAllLearned));

        if (gainBestScore > 0 && !unit.hasHighScore())
            bestScoreCell.showDetail(String.format("+%d", gainBestScore), CountLabelFormatter.pointsLabel(gainBestScore));

        if (gainTotalScore > 0 && !unit.hasHighTotalScore())
            totalScoreCell.showDetail(String.format("+%d", gainTotalScore), CountLabelFormatter.pointsLabel(gainTotalScore));

        if (gainBestTrueAnswers > 0 && !unit.hasManyTrueAnswers())
            bestTrueAnswersCell.showDetail(String.format("+%d", gainBestTrueAnswers), CountLabelFormatter.itemsLabel(gainBestTrueAnswers));
    }

    public static int getIntrinsicContentHeight()
    {
        // 144 dp on tablets and 128 dp otherwise, converted to pixels.
        return DisplayUtils.isTablet()? (int)(144 * DisplayUtils.getDensity()): (int)(128 * DisplayUtils.getDensity());
    }
}
