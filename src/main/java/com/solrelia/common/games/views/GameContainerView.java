/*
 * Hosts one game view in a content frame, with a score board above it and a round next button at
 * the bottom right. On attach it sets the toolbar score visibility, picks the game mode, shows the
 * view for gameId and loads its phrases. Game views report back through onRoundFinished, which
 * either broadcasts "ShowGameOver" with game type, score and correct-answer count, or advances the
 * session and board and calls the view's onShow. One GameSession is shared by every game view this
 * container creates. setGameId has to be called before the view is attached, since attaching reads
 * it.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.CircleIconButton;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.games.wordgrid.GameSession;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

public class GameContainerView extends SizeChangeFrameLayout {

    /**
     * Keyed by game type; a view is built once and reused, keeping its session and container
     * links, when that type is shown again.
     */
    private HashMap<Integer, GameView> viewControllers = new HashMap<>();
    
    private FrameLayout contentFrame;
    public GameBoardView gameModeView;
    public CircleIconButton nextButton;

    /**
     * True until the first attach completes; its value is copied into each view's active flag when
     * shown.
     */
    private boolean firstLayout = true;

    private GameSession gameState = new GameSession();
    private GameView currentView = null;
    private int gameId;
    private int gameMode = 0;
    private boolean scoreHidden = true;
    /**
     * Forces the next layout pass to re-place children even when the size is unchanged.
     */
    private boolean layoutDirty = true;

    public GameContainerView(Context context) {
        super(context);
        createViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        PHMainActivity activity = PHMainActivity.getInstance();
        View toolbarGameView = activity.findViewById(R.id.toolbar_game_score_view);
        if (toolbarGameView != null) {
            // Games 0 and 1 run without a score, both in the toolbar here and on the board through
            // showGameView.
            if (gameId == 0 || gameId == 1)
                toolbarGameView.setVisibility(View.GONE);
            else
                toolbarGameView.setVisibility(View.VISIBLE);
        }

        int mode = getGameMode(gameId);

        // The mode is stored both in the session read by game views and in gameMode, which
        // onNextClicked checks.
        gameState.mode = mode;
        gameMode = mode;

        gameModeView.setGameMode(gameMode);

        GameView gameView = showCurrentGame();
        nextButton.setVisibility(View.GONE);
        // Phrases are loaded only after the view is in the content frame and the next button is
        // hidden.
        gameView.loadPhrases();

        firstLayout = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        View toolbarGameView = PHMainActivity.getInstance().findViewById(R.id.toolbar_game_score_view);
        if (toolbarGameView != null)
            toolbarGameView.setVisibility(View.GONE);
        BaseFragment.release();
        // Pauses the session, board and speech so nothing keeps running while the view is
        // detached.
        gameState.pause();
        gameModeView.pause();
        SpeechPlayer.getInstance().stop();
    }

    private void createViews() {
        contentFrame = new FrameLayout(getContext());
        addView(contentFrame);

        gameModeView = new GameBoardView(getContext());
        addView(gameModeView);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(0xFF9C7ED1);

        nextButton = new CircleIconButton(getContext(), Color.WHITE);
        nextButton.setImageResource(R.drawable.ic_arrow_forward_black_36dp);
        nextButton.setContentDescription(getContext().getString(R.string.Common_Next));
        nextButton.setBackground(gd);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        addView(nextButton);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean sizeChanged = hasSizeChanged(changed, left, top, right, bottom);
        // Skipped only when neither the size nor the score visibility has changed since the last
        // pass.
        if (!layoutDirty && !sizeChanged)
            return;

        int w = right - left;
        int h = bottom - top;

        // next button
        int padding = (int) (DisplayUtils.getDensity() * 20);
        int buttonSize = (int) (DisplayUtils.getDensity() * 48);
        if (DisplayUtils.isTablet()) {
            padding = (int) (DisplayUtils.getDensity() * 30);
            buttonSize = (int) (DisplayUtils.getDensity() * 64);
        }

        int boardHeight = 0;
        int boardWidth = 0;
        int topMargin = 0;
        int intrinsicHeight = GameBoardView.getIntrinsicHeight();

        // With the score shown the board takes full width and its intrinsic height, and the
        // content frame starts below it and is shorter by that height; when hidden the board is
        // placed with zero size.
        if (!scoreHidden) {
            boardWidth = w;
            boardHeight = intrinsicHeight;
            topMargin += boardHeight;
            h -= boardHeight;
        }

        ViewAnimations.placeView(gameModeView, 0, 0, boardWidth, boardHeight);
        ViewAnimations.placeView(contentFrame, 0, topMargin, w, h);
        // Example: phone at density 2 gives padding 40 and button 96, so on width 1080 the
        // button's left edge is 1080-40-96 = 944, inset from the content frame's bottom-right
        // corner.
        ViewAnimations.placeView(nextButton, w - padding - buttonSize, h + topMargin - padding - buttonSize, buttonSize, buttonSize);
        relayoutChildren();
        layoutDirty = false;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Game type 14 always runs in mode 2; every other type uses the mode from the app settings.
     */
    public static int getGameMode(int gameType) {
        if (gameType == 14) {
            return 2;
        }
        return AppSettings.getInstance().getGameMode();
    }

    private GameView showGameView(int gameType) {
        setGameScoreHidden(gameType == 0 || gameType == 1);
        // Cleared first so the frame holds only the view being shown.
        contentFrame.removeAllViews();
        
        gameState.gameType = gameType;
        GameView view = viewControllers.get(gameType);
        if (view == null) {
            // The class is picked from the gameId field, and gameType is passed to the
            // constructors that take it.
            view = createGameView(gameType);
            view.container = this;
            view.game = gameState;

            view.gameType = gameType;
            viewControllers.put(gameType, view);
            Logger.log("New view controller created for class: " + view.getClass().getName());
        }

        // Refreshed on every show, so a cached view picks up the currently selected unit.
        view.phrases = UnitManager.getInstance().getSelectedUnit();
        view.active = firstLayout;
        contentFrame.addView(view);

        currentView = view;
        return view;
    }

    private GameView createGameView(int gameType) {
        GameView view = null;
        switch (gameId) {
            case 0:
                view = new FlashCardsView(getContext()); break;
            case 1:
                view = new ReviewGameView(getContext()); break;
            case 2:
                view = new CardGridView(getContext()); break;
            case 3:
                view = new WordPuzzleView(getContext(), gameType); break;
            case 4:
                view = new AnswerChoiceView(getContext(), gameType); break;
            case 5:
                view = new WordPuzzleView(getContext(), gameType); break;
            case 6:
                view = new AnswerChoiceView(getContext(), gameType); break;
            case 7:
                view = new QuizGameView(getContext()); break;
            case 10:
                view = new LetterGridView(getContext()); break;
            case 11:
                view = new LetterPuzzleView(getContext(), gameType); break;
            case 12:
                view = new LetterPuzzleView(getContext(), gameType); break;
            case 13:
                view = new TrainingGameView(getContext()); break;
            case 14:
                view = new MixedGameView(getContext()); break;
        }
        return view;
    }

    private GameView showCurrentGame() {
        return showGameView(gameId);
    }

    private void setGameScoreHidden(boolean hidden) {
        scoreHidden = hidden;
        // Marks layout dirty so onLayout re-places the board and content frame even without a size
        // change.
        layoutDirty = true;
        requestLayout();
    }

    public void onRoundFinished(GameView gameView) {
        // When the game is over the game-over broadcast is sent instead of advancing, so onShow is
        // not called.
        if (gameState.isGameOver()) {
            showGameOver();
        }
        else {
            gameState.nextRound();
            gameModeView.nextRound();
            gameView.onShow();
        }
    }

    /**
     * Listeners receive the game type, score and number of correct answers; the session is paused
     * after sending.
     */
    private void showGameOver() {
        Intent intent = new Intent("ShowGameOver");
        intent.putExtra("GameId", gameState.gameType);
        intent.putExtra("GameScore", gameState.score);
        intent.putExtra("GameNofTrueAnswers", gameState.correctCount);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        gameState.pause();
    }

    private void onNextClicked() {
        // In mode 1 the next button always ends the game; otherwise it ends it only when over, or
        // else finishes the round. The button is hidden after every branch.
        if (gameMode == 1) {
            showGameOver();
        }
        else if (gameState.isGameOver()) {
            showGameOver();
        }
        else {
            onRoundFinished(currentView);
        }
        nextButton.setVisibility(View.GONE);
    }
}
