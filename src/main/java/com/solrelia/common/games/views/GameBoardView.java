/*
 * Draws the round-status strip for a game: a timer bar on top and, below it, one of three round
 * indicators picked by game mode (0 dots, 1 scrolling round numbers, 2 segmented bars). Callers
 * drive it round by round: restart or reset, then onCorrectAnswer or onWrongAnswer, optionally
 * markHinted, then nextRound. Each of these also stops or starts the timer, and the answer and
 * reset calls push the score to the toolbar score view. The timer is a Handler loop that runs
 * tickTask every second and fills the timer bar over 30 ticks, and the timerRunning flag together
 * with clearing the handler's queue lets a stop take effect at once.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class GameBoardView extends SizeChangeFrameLayout {
    /**
     * 3dp in pixels, fixed once when the class loads; used for the timer bar's height and to work
     * out the height left below it.
     */
    private static final int progressHeight = (int) (3 * DisplayUtils.getDensity());
    private ProgressBarView timerBar;
    private SegmentedProgressView segmentBar;
    private RoundDotsView dotsView;
    private RoundSelectorView roundStrip;
    /**
     * elapsedTicks counts timer seconds in the current round; round is zero-based and cleared by
     * reset.
     */
    private int elapsedTicks, round, gameMode;

    /**
     * Per-round flags, cleared by reset and nextRound; a correct answer highlights the current dot
     * only when neither is set.
     */
    private boolean hinted, answeredWrong;

    private Handler timerHandler;
    private boolean timerRunning = true;

    public GameBoardView(Context context) {
        super(context);
        timerHandler = new Handler();
        initViews();
    }

    private void initViews() {
        setBackgroundColor(-1118482);

        timerBar = new ProgressBarView(getContext());
        timerBar.setBackgroundColor(-4473925);
        timerBar.setProgressColor(-1088420);
        addView(timerBar);

        dotsView = new RoundDotsView(getContext());
        addView(dotsView);

        roundStrip = new RoundSelectorView(getContext());
        addView(roundStrip);

        // 35 rounds in segments of 5, which gives 7 bars.
        segmentBar = new SegmentedProgressView(getContext(), 35, 5);
        addView(segmentBar);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bot) {
        super.onLayout(changed, left, top, right, bot);

        if (!hasSizeChanged(changed, left, top, right, bot))
            return;

        int w = right - left;
        int h = bot - top;

        ViewAnimations.placeView(timerBar, 0, 0, w, progressHeight);
        // All three indicators share the area under the timer bar, and setGameMode makes only one
        // of them visible.
        ViewAnimations.placeView(dotsView, 0, progressHeight, w, h - progressHeight);
        ViewAnimations.placeView(roundStrip, 0, progressHeight, w, h - progressHeight);
        ViewAnimations.placeView(segmentBar, 0, progressHeight, w, h - progressHeight);

        relayoutChildren();
    }

    public static int getIntrinsicHeight() {
        float density = DisplayUtils.getDensity();
        int height;

        // Any layout mode other than 0 gives 30dp, or 45dp on tablets; mode 0 gives 32dp on
        // tablets, else 23dp in portrait or 18dp in landscape. Example: density 2 on a phone in
        // portrait with mode 0 gives 46 px.
        if (AppSettings.getInstance().getLayoutMode() != 0) {
            height = (int) (30 * density);
            if (DisplayUtils.isTablet()) height = (int) (45 * density);
        } else {
            height = (int) (32 * density);
            if (!DisplayUtils.isTablet()) height = (int) (((DisplayUtils.isPortrait()) ? 23 : 18) * density);
        }

        return height;
    }

    public static int getIntrinsicHeightWithoutTimeProgress() {
        return getIntrinsicHeight() - progressHeight;
    }

    private void updateScore(int score, int lastPoints) {
        // Looks up the toolbar score view on the main activity each time; if it is not in the
        // current layout, the score is not shown.
        PHGameScoreToolbarView scoreView = (PHGameScoreToolbarView) PHMainActivity.getInstance().findViewById(R.id.toolbar_game_score_view);
        if (scoreView != null) scoreView.showScore(score, lastPoints);
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
        // A mode other than 0, 1 or 2 leaves all visibilities as they were.
        if (this.gameMode == 0) {
            this.dotsView.setVisibility(View.VISIBLE);
            this.roundStrip.setVisibility(View.GONE);
            this.segmentBar.setVisibility(View.GONE);
        }
        if (this.gameMode == 1) {
            this.dotsView.setVisibility(View.GONE);
            this.roundStrip.setVisibility(View.VISIBLE);
            this.segmentBar.setVisibility(View.GONE);
        }
        if (this.gameMode == 2) {
            this.dotsView.setVisibility(View.GONE);
            this.roundStrip.setVisibility(View.GONE);
            this.segmentBar.setVisibility(View.VISIBLE);
        }
    }

    public void restart() {
        reset();
        startTimer();
    }

    public void pause() {
        stopTimer();
    }

    public void reset() {
        round = 0;
        answeredWrong = hinted = false;
        stopTimer();
        timerBar.resetProgress();
        updateScore(0, 0);
        dotsView.reset();
        roundStrip.reset();
        segmentBar.reset();
    }

    public void resetTimer() {
        stopTimer();
        // Empties the bar and starts a fresh 30-tick count; freezeTimer does the same without
        // restarting.
        timerBar.animateProgress(0, 0);
        startTimer();
    }

    public void freezeTimer() {
        stopTimer();
        timerBar.animateProgress(0, 0);
    }

    public void onCorrectAnswer(int score, int lastPoints) {
        // Only a clean answer, with no earlier wrong try and no hint this round, highlights the
        // dot.
        if (gameMode == 0 && !answeredWrong && !hinted) dotsView.highlightCurrent();

        // The indicators move to round + 1 here, while round itself only goes up in nextRound.
        if (gameMode == 1)
            roundStrip.setCurrentRound(round + 1);

        if (gameMode == 2)
            segmentBar.setCurrentRound(round + 1);

        stopTimer();
        updateScore(score, lastPoints);
    }

    public void onWrongAnswer(int score, int lastPoints) {
        answeredWrong = true;
        if (gameMode == 0) dotsView.markWrong();

        // In mode 2 a wrong answer still moves the segment on, but in mode 1 the round strip stays
        // put.
        if (gameMode == 2)
            segmentBar.setCurrentRound(round + 1);

        updateScore(score, lastPoints);
        stopTimer();
    }

    public void markHinted() {
        hinted = true;
    }

    public void nextRound() {
        ++round;
        answeredWrong = hinted = false;

        if (gameMode == 0) dotsView.advance();

        startTimer();
    }

    private void tickSecond() {
        ++elapsedTicks;
        // The loop stops on the 30th tick, leaving the bar at 30 / 30 = 1.0; at tick 15 it shows
        // 0.5.
        if (elapsedTicks >= 30) stopTimer();

        float progress = (float) elapsedTicks / 30.0f;
        timerBar.animateProgress(progress, 0);
    }

    private void startTimer() {
        // Clears the count and the bar, then posts the first tick one second later.
        if (timerHandler != null) {
            timerRunning = true;
            elapsedTicks = 0;
            timerBar.resetProgress();
            timerHandler.postDelayed(tickTask, 1000);
        }
    }

    private void stopTimer() {
        timerRunning = false;
        // Drops every pending message on this handler, including a queued tickTask.
        timerHandler.removeCallbacksAndMessages(null);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Posts itself again only while the timer is running, so tickSecond reaching 30, or
            // any stopTimer call, ends the chain.
            if (!timerRunning) return;
            tickSecond();
            if (timerRunning) timerHandler.postDelayed(this, 1000);
        }
    };
}
