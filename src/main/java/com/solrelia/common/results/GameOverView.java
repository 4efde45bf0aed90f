/*
 * Builds and lays out the result screen: a progress circle with the score text drawn over it, a
 * best-score label, a stats panel and a play-again button. showResult stores the score, answer
 * count and game id in fields, then refresh fills the two labels and updateProgress animates the
 * circle. Which numbers appear depends on the game mode setting (0 or 1) and on whether the game
 * id is 14. onLayout places every child by hand from the frame size, then calls refresh again
 * because both labels size their text from their layout-param heights. The play-again button
 * broadcasts the stored game id locally.
 */
package com.solrelia.common.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrelia.common.model.Unit;
import com.solrelia.common.decor.CircleProgressView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.stats.StatsPanelView;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class GameOverView extends SizeChangeFrameLayout {
	private TextView 			scoreView;
    private CircleProgressView circleView;
	private TextView 			bestScoreView;
	private Button 				playAgainButton;
	private StatsPanelView 		progressView;
	
	/**
	 * These hold the last values from showResult and are read by the label updates, the circle
	 * update and the play-again broadcast.
	 */
	private int score = 0;
	private int gameId = 0;
    private int trueAnswers = 0;

    public GameOverView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xfffefefe);

        scoreView = new TextView(getContext());
        // Four fixed lines match the block that updateScoreText builds: first number, its label, a
        // dotted rule, then the second number with its suffix.
        scoreView.setMaxLines(4);
        scoreView.setMinLines(4);
        scoreView.setEllipsize(TextUtils.TruncateAt.END);
        scoreView.setGravity(Gravity.CENTER);

        circleView = new CircleProgressView(getContext());
        circleView.setInnerCircleColor(0xffeeeeee);
        circleView.setColor(0xffef645c);

        bestScoreView = new TextView(getContext());
        // Two lines hold the heading and the best value written by updateBestScore.
        bestScoreView.setMaxLines(2); bestScoreView.setMinLines(2);
        bestScoreView.setEllipsize(TextUtils.TruncateAt.END);
        bestScoreView.setGravity(Gravity.CENTER);

        progressView = new StatsPanelView(getContext());

        playAgainButton = new Button(getContext());
        playAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayAgainClick();
            }
        });
        ViewAnimations.setButtonColor(playAgainButton, 0xff9c7ed1);

        playAgainButton.setTextColor(Color.WHITE);

        // FrameLayout draws children in the order they are added, so the score text added after
        // the circle draws on top of it.
        addView(circleView);
        addView(scoreView);
        addView(bestScoreView);
        addView(progressView);
        addView(playAgainButton);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Returns early when hasSizeChanged returns false, leaving the children where the last
        // pass put them.
        if (!hasSizeChanged(changed, left, top, right, bottom)) return;

        int width = right - left;
        int height = bottom - top;
        boolean isTablet = DisplayUtils.isTablet();
        float density = DisplayUtils.getDensity();
        boolean isPortrait = DisplayUtils.isPortrait();

        // Sizes are in dp scaled by density; at density 2 the margin is 20 px, the button is 100
        // px high, and its width is half the view width.
        int margin = (int) (10 * density);
        int buttonHeight = (int) (50 * density);
        int buttonWidth = (int) (width * 0.5);
        int topMargin = margin;

        if (isTablet) {
            // The order matters here: both margins take the phone button height (50 dp) before the
            // button grows to 64 dp, so at density 2 the margins are 100 px and the button is 128
            // px.
            margin = buttonHeight;
            topMargin = buttonHeight;
            buttonHeight = (int) (64 * density);
        }

        if (isPortrait) {
            // block layout
            int contentHeight = height - 2*topMargin - buttonHeight - 4*margin;
            int diameter = (int) (0.5 * contentHeight);
            int headerHeight = (int) (0.1 * contentHeight);
            int labelHeight = (int) (0.4 * contentHeight);
            if (isTablet) {
                diameter = (int) (0.55 * contentHeight);
                headerHeight = (int) (0.1 * contentHeight);
                labelHeight = (int) (0.35 * contentHeight);
            }
            int diameterX = (int) ((width - diameter)*0.5);
            // the score text sits inside the circle
            ViewAnimations.placeView(scoreView, diameterX, topMargin, diameter, diameter);
            ViewAnimations.placeView(circleView, diameterX, topMargin, diameter, diameter);
            ViewAnimations.placeView(bestScoreView, topMargin, topMargin + diameter + margin, width - 2*topMargin, headerHeight);
            if (isTablet) {
                ViewAnimations.placeView(progressView, topMargin, topMargin + diameter + margin + headerHeight + margin, width - 2 * topMargin, labelHeight);
            }
            else {
                // On phones the panel spans the full width, while on tablets it is inset by
                // topMargin on each side.
                ViewAnimations.placeView(progressView, 0, topMargin + diameter + margin + headerHeight + margin, width, labelHeight);
            }
            int buttonX = (int) (0.5* (width - buttonWidth));
            ViewAnimations.placeView(playAgainButton, buttonX, height - buttonHeight - topMargin, buttonWidth, buttonHeight);
        }
        else {
            // block layout
            int contentHeight = height - 2*topMargin - margin - buttonHeight;
            // In landscape the width left after three margins is split into 40/60 columns above
            // the button. For a 1600x1000 phone at density 2 the content area is 840 high and 1540
            // wide, so the columns are 616 and 924.
            int contentWidth = width - 3*topMargin;
            int leftColumnWidth = (int) (contentWidth * 0.4f);
            int rightColumnWidth = (int) (contentWidth * 0.6f);

            int columnHeight = contentHeight;
            // The diameter is 60% of the column height, 504 in the example, which fits the 616
            // column, so the clamp below leaves it unchanged.
            int diameter = (int) (0.6 * columnHeight);
            // the circle must fit into the left column
            if (diameter > leftColumnWidth) diameter = leftColumnWidth;
            int headerHeight = (int) (0.15 * columnHeight);
            int diameterX = (int) (topMargin + (leftColumnWidth - diameter)*0.5);
            // The circle and the header below it are centred together vertically: 20 +
            // (840-504-20-126)/2 = 115 in the example.
            int diameterY = (int) (topMargin + (contentHeight - diameter - margin - headerHeight)*0.5);;
            ViewAnimations.placeView(scoreView, diameterX, diameterY, diameter, diameter);
            ViewAnimations.placeView(circleView, diameterX, diameterY, diameter, diameter);
            ViewAnimations.placeView(bestScoreView, topMargin, diameterY + diameter + margin, leftColumnWidth, headerHeight);
            // The panel starts after the left column plus a second margin (x = 656 in the example)
            // and takes the full content height.
            ViewAnimations.placeView(progressView, topMargin + topMargin+leftColumnWidth, topMargin, rightColumnWidth, columnHeight);
            int buttonX = (int) (0.5* (width - buttonWidth));
            ViewAnimations.placeView(playAgainButton, buttonX, height - buttonHeight - topMargin, buttonWidth, buttonHeight);
        }

        // Both labels take their text size from their heights, so they are refreshed after
        // placement.
        refresh();
        relayoutChildren();
    }
    
    private void onPlayAgainClick() {
    	Intent intent = new Intent("ShowSelectedGame");
    	intent.putExtra("GameId", gameId);
    	// A local broadcast stays inside the app process; it carries the game id from the last
    	// showResult, or 0 if none has run.
    	android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        AnalyticsHelper.logEvent("gameOverView_playAgainBtn");
    }
    
    public void showResult(int score, int nOfTrueAnswers, int gameId) {
        // The stored level is read first; levelProgress is the selected unit's countFull minus
        // that level (0 minus it with no unit) and is passed as the first argument of showGains.
        int oldLevel = StatisticsManager.getInstance().getLevel();
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        int newLevel = unit != null ? unit.countFull() : 0;
        int levelProgress = newLevel - oldLevel;

    	// The fields are set before refresh and updateProgress because both read them.
    	this.score = score;
        this.gameId = gameId;
        this.trueAnswers = nOfTrueAnswers;

        playAgainButton.setText(R.string.GameOverVC_PlayAgain);
        refresh();

        updateProgress();
        progressView.setUnit(UnitManager.getInstance().getSelectedUnit());
        progressView.showGains(levelProgress, -1, -1, -1);
    }

    private void updateProgress() {
        int animDuration = 1400;
        circleView.setAnimDuration(animDuration);
        // Game id 14 is checked before the mode, so it uses a maximum of 900 in any mode.
        // Otherwise mode 0 uses 300, and mode 1 uses the unit's best answer count for this game (0
        // with no unit). Any other mode leaves the circle untouched.
        if (gameId == 14) {
            circleView.setProgress(score, 900.0f, true);
        }
        else if (AppSettings.getInstance().getGameMode() == 0) {
            int maxProgress = 300;
            circleView.setProgress(score, maxProgress, true);
        }
        else if (AppSettings.getInstance().getGameMode() == 1) {
            Unit unit = UnitManager.getInstance().getSelectedUnit();
            int nOfTrTasks = unit != null ? unit.getStatBest(gameId) : 0;
            circleView.setProgress(trueAnswers, nOfTrTasks, true);
        }
    }

    private void refresh() {
        updateScoreText();
        updateBestScore();
    }

    public void updateScoreText() {
        String text0, text1;
        int number0, number1;
    	// Game id 14 and mode 0 show points first and correct answers second, out of 30 for game
    	// 14 and 10 otherwise. Mode 1 swaps them, showing answers first and points second. Any
    	// other mode returns and keeps the old text.
    	if (gameId == 14 || AppSettings.getInstance().getGameMode() == 0) {
            number0 = score;
            text0   = CountLabelFormatter.getPointsLabel(number0);
            number1 = trueAnswers;
            text1   = String.format("/%d", gameId == 14 ? 30 : 10);
    	}
    	else
    	if (AppSettings.getInstance().getGameMode() == 1) {
            number0 = trueAnswers;
            text0   = CountLabelFormatter.getAnswersLabel(number0);
            number1 = score;
            text1   = CountLabelFormatter.getPointsLabel(number1);
    	}
    	else {
    		return;
    	}
    	
    	// The base text size is 11% of the label height, so a 690 px circle gives about 76 px; the
    	// spans below then scale the top number by 2.5 and the dotted rule by 0.4.
    	int height = scoreView.getLayoutParams().height;
    	float textSize = height*0.11f;
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		SpannableString ss0 = new SpannableString(Integer.toString(number0));
		ss0.setSpan(new RelativeSizeSpan(2.5f), 0, ss0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss0.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss0.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString ss0a = new SpannableString("\n...........................");
		ss0a.setSpan(new RelativeSizeSpan(0.4f), 0, ss0a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString nl = new SpannableString("\n");
		nl.setSpan(new RelativeSizeSpan(0.3f), 0, nl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString ss1 = new SpannableString(Integer.toString(number1));
		ss1.setSpan(new RelativeSizeSpan(1.0f), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString ss1a = new SpannableString(text1);
		ss1a.setSpan(new RelativeSizeSpan(0.8f), 0, ss1a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The dotted rule begins with its own newline, so the result is four lines, which is what
		// setMinLines(4) reserves.
		Spanned cs = (Spanned) TextUtils.concat(ss0, "\n"+text0, ss0a, nl, ss1, " ", ss1a);
		scoreView.setText(cs);
    }
	
	private void updateBestScore() {
        int number = 0;
		String text = "";
    	Unit unit = UnitManager.getInstance().getSelectedUnit();
    	// Mode 0 shows the unit's max score for this game and mode 1 its best answer count. With
    	// no selected unit the count is 0, and any other mode leaves 0 with an empty label.
    	if (AppSettings.getInstance().getGameMode() == 0) {
            number = unit != null ? unit.getStatMax(gameId) : 0;
            text = CountLabelFormatter.getPointsLabel(number);
    	}
    	else
    	if (AppSettings.getInstance().getGameMode() == 1) {
    		number = unit != null ? unit.getStatBest(gameId) : 0;
    		text = CountLabelFormatter.getAnswersLabel(number);
    	}
    	
    	int height = bestScoreView.getLayoutParams().height;
    	// The text size is 35% of the label height, so a 138 px header gives about 48 px.
    	float textSize = height*0.35f;
		bestScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		SpannableString ss = new SpannableString(Integer.toString(number) + " "+ text);
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
		// The heading comes from resources, followed on a new line by the bold value enlarged by
		// 1.2.
		Spanned cs = (Spanned) TextUtils.concat(getResources().getString(R.string.GameOverVC_MyBestScore), "\n",  ss);
		bestScoreView.setText(cs);
	}
}
