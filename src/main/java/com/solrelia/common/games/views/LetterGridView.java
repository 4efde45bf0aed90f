/*
 * Runs the letter-grid round screen: a clue card with the phrase in the native language, a
 * don't-know button, an answer bar that echoes the entered word, and a square grid of letter cells
 * with small link views between neighbours. As a finger drags over the grid, cells go one at a
 * time into the shared LetterGrid model. After every change, refreshCells repaints all cells and
 * links from the model rather than patching single views. A correct answer ends the round after
 * one second when sound is off; with sound on, the phrase is spoken and the round ends once an
 * audio-finished broadcast arrives. The broadcast receiver lives only between attach and detach,
 * and detaching also cancels any pending advance.
 */
package com.solrelia.common.games.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.games.wordgrid.LetterGrid;
import com.solrelia.common.games.wordgrid.LetterGrid.Cell;
import com.solrelia.common.games.wordgrid.LetterGrid.SelectResult;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

/**
 * Layout is computed by hand in onLayout. Views are created once in initViews, and between rounds
 * only their text, styles and visibility change.
 */
public class LetterGridView extends GameView {
    /**
     * Indexed [x][y], where x is the horizontal position and y the vertical one; refreshCells and
     * showConnectors index it as [row][column], so row selects the horizontal position.
     */
    private LetterCell[][] cells;
    /**
     * Links between horizontally neighbouring cells: rowLinks[x][y] sits on the border between
     * positions x and x+1 of line y, and the first dimension is fixed at four borders.
     */
    private LinkView[][] rowLinks;
    /**
     * Links between vertically neighbouring cells: columnLinks[x][y] sits on the border between
     * positions y and y+1 of column x.
     */
    private LinkView[][] columnLinks;

    // Subviews
    private PhraseCardView clueView;
    private FrameLayout gridContainer;

    private WordLettersView answerBar;

    private TextView dontKnowButton;

    // Animations
    private Animation shakeAnimation;

    private BroadcastReceiver audioFinishReceiver = null;

    /**
     * Last cell the finger entered during the current gesture, so a MOVE that stays inside one
     * cell does not select it again.
     */
    private Cell lastLocation;
    /**
     * Reused for every hit test so no Rect is allocated per touch event.
     */
    private Rect hitRect = new Rect();

    // Handler for the delayed move to the next round
    private Handler handler = new Handler();

    public LetterGridView(Context context) {
        super(context);
        initViews();

        // child is handed back to the container in goToNext when the round finishes.
        child = this;
    }

    private void initViews() {
        setBackgroundColor(0xffeeeeee);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        clueView = new PhraseCardView(getContext(), 4, 3);
        clueView.setTextColor(0xff414141);
        clueView.setTypeface(null, Typeface.BOLD);

        addView(clueView);

        dontKnowButton = new TextView(getContext());
        dontKnowButton.setTextColor(0xffef645c);
        dontKnowButton.setGravity(Gravity.CENTER);
        dontKnowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer();
            }
        });

        addView(dontKnowButton);

        answerBar = new WordLettersView(getContext(), 16);
        answerBar.setBackgroundColor(0x88ffffff);
        addView(answerBar);

        gridContainer = new FrameLayout(getContext());
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and drag events select cells; release and cancel events are left
                // unconsumed.
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new press forgets the last cell, so the cell under the finger can be
                    // selected even if the previous gesture ended on it.
                    lastLocation = null;
                }

                // Select the cell under the finger, once per entered cell
                for (int i = 0; i < LetterGrid.Size; i++) {
                    for (int j = 0; j < LetterGrid.Size; j++) {
                        LetterCell currentCell = cells[i][j];
                        ViewAnimations.getBoundsOnScreen(currentCell, hitRect);

                        // Cells do not receive touches themselves; the container tests each cell's
                        // bounds against the event point.
                        if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                            if (lastLocation == null || !lastLocation.equals(currentCell.getLocation())) {
                                lastLocation = currentCell.getLocation();
                                selectCell(currentCell);

                                return true;
                            }
                        }
                    }
                }

                // Returning true for the press keeps the rest of the gesture coming to this
                // listener even when the finger starts outside every cell.
                return true;
            }
        };

        gridContainer.setOnTouchListener(touchListener);

        cells = new LetterCell[LetterGrid.Size][LetterGrid.Size];
        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                LetterCell currentCell = new LetterCell(getContext());
                // Each cell carries its grid position, so touch handling can report it to the
                // model without searching the array.
                currentCell.setLocation(new Cell(x, y));
                currentCell.setGravity(Gravity.CENTER);

                cells[x][y] = currentCell;
                gridContainer.addView(currentCell);
            }
        }

        // Link views start pointing up; refreshCells resets their visibility and direction before
        // they matter.
        rowLinks = new LinkView[4][LetterGrid.Size];
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                LinkView linkView = new LinkView(getContext());
                linkView.pointUp();

                rowLinks[x][y] = linkView;
                gridContainer.addView(linkView);
            }
        }

        columnLinks = new LinkView[LetterGrid.Size][4];
        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < 4; y++) {
                LinkView linkView = new LinkView(getContext());
                linkView.pointUp();

                columnLinks[x][y] = linkView;
                gridContainer.addView(linkView);
            }
        }

        addView(gridContainer);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        audioFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Advances 200 ms after audio finishes; the receiver does not check which entry
                // finished.
                handler.postDelayed(advanceRunnable, 200);
            }
        };
        IntentFilter intentFilter = new IntentFilter("AudioPlayerDidFinishPlayingEvent");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(audioFinishReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            // Drops any pending advanceRunnable so a detached view never finishes a round.
            handler.removeCallbacksAndMessages(null);
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(audioFinishReceiver);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout work is skipped when the base class reports no size change.
        if (!hasSizeChanged(changed, left, top, right, bottom)) {
            return;
        }

        final float density = DisplayUtils.getDensity();

        boolean isTablet = DisplayUtils.isTablet();
        boolean isPortrait = DisplayUtils.isPortrait();

        // Sizes are in dp scaled by density; tablets get larger margins, a taller button and a
        // taller answer bar.
        int vMargin = (int) (5 * density);

        int buttonHeight = (int) (32 * density);
        int gridHeight = 0;
        int gridWidth = 0;
        int answerBarHeight = (int) (40 * density);

        if (isTablet) {
            vMargin = (int) (10 * density);
            answerBarHeight = (int) (60 * density);
            buttonHeight = (int) (45 * density);
        }

        // Button text is half the button height, in pixels.
        dontKnowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight * 0.5f);

        int viewWidth = right - left;
        int viewHeight = bottom - top;

        int gridItemHeight;
        // Portrait example: a phone 1080 px wide gives 180 px cells and 90 px side margins, so the
        // grid is 900 px wide; a tablet 1400 px wide gives 200 px cells with 200 px margins and a
        // 1000 px grid.
        if (isPortrait) {
            int hMargin;
            if (isTablet) {
                gridItemHeight = viewWidth / 7;
                hMargin = gridItemHeight;
            } else {
                gridItemHeight = viewWidth / 6;
                hMargin = (int) (gridItemHeight * 0.5);
            }

            gridWidth = viewWidth - 2 * hMargin;
            gridHeight = LetterGrid.Size * gridItemHeight;

            // The clue card takes whatever height is left after the answer bar, the grid, two
            // margins and the button, stacked top to bottom as clue, button, answer bar, grid.
            int clueHeight = viewHeight - answerBarHeight - gridHeight - 2 * vMargin - buttonHeight;

            ViewAnimations.placeView(clueView, 0, vMargin, viewWidth, clueHeight);
            ViewAnimations.placeView(dontKnowButton, 0, clueHeight, viewWidth, buttonHeight);
            ViewAnimations.placeView(answerBar, 0, clueHeight + buttonHeight, viewWidth, answerBarHeight);
            ViewAnimations.placeView(gridContainer, hMargin, clueHeight + buttonHeight + answerBarHeight + vMargin, gridWidth, gridHeight);
        } else {
            // Landscape puts the grid on the right and fills the height. For example, density 2 on
            // a phone gives vMargin 10, so a 1000 px tall view gets a 980 px grid split into Size
            // equal cells, rounded down.
            gridHeight = viewHeight - vMargin * 2;
            gridItemHeight = gridHeight / LetterGrid.Size;
            // Recomputing the width from the rounded cell size keeps the grid square and drops the
            // rounding remainder.
            gridWidth = gridItemHeight * LetterGrid.Size;

            // The clue column gets the width left after the grid and three margins.
            int clueWidth = viewWidth - gridWidth - 3 * vMargin;
            int clueHeight = viewHeight - answerBarHeight - 3 * vMargin - buttonHeight;

            ViewAnimations.placeView(clueView, vMargin, vMargin, clueWidth, clueHeight);
            ViewAnimations.placeView(dontKnowButton, 0, clueHeight, clueWidth, buttonHeight);
            ViewAnimations.placeView(answerBar, vMargin, clueHeight + buttonHeight + vMargin * 2, clueWidth, answerBarHeight);

            ViewAnimations.placeView(gridContainer, clueWidth + vMargin * 2, vMargin, gridWidth, gridHeight);
        }

        for (int i = 0; i < LetterGrid.Size; i++) {
            for (int j = 0; j < LetterGrid.Size; j++) {
                LetterCell currentCell = cells[i][j];
                // Cell [i][j] goes to column i, row j, with text at 40 percent of the cell size.
                ViewAnimations.placeView(currentCell, i * gridItemHeight, j * gridItemHeight, gridItemHeight, gridItemHeight);
                currentCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridItemHeight * 0.4f);
            }
        }

        // Link squares are a third of a cell; for example, 180 px cells give 59 px links.
        int linkWidth = (int) (gridItemHeight * 0.3333);
        int linkHeight = linkWidth;

        // Links sit centered on the border between two neighbouring cells
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                // Horizontal links are centred on the right edge of cell x and vertically centred
                // in row y; with 180 px cells and 59 px links, the first one sits at left 150, top
                // 60.
                ViewAnimations.placeView(rowLinks[x][y],
                        (int) (gridItemHeight - linkWidth * 0.5) + x * gridItemHeight,
                        (int) (0.5 * (gridItemHeight - linkHeight)) + y * gridItemHeight,
                        linkWidth,
                        linkHeight);
            }
        }

        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < 4; y++) {
                // Vertical links mirror this: centred horizontally in column x and on the bottom
                // edge of cell y.
                ViewAnimations.placeView(columnLinks[x][y],
                        (int) (0.5 * (gridItemHeight - linkWidth)) + x * gridItemHeight,
                        (int) (gridItemHeight - linkHeight * 0.5) + y * gridItemHeight,
                        linkWidth,
                        linkHeight);
            }
        }

        relayoutChildren();
        // The requestLayout calls are posted so they run after the current layout pass instead of
        // inside it.
        post(new Runnable() {
             @Override
             public void run() {
                 for (int i = 0; i < cells.length; i++) {
                     for (int j = 0; j < cells[i].length; j++) {
                         cells[i][j].requestLayout();
                     }
                 }

                 for (int i = 0; i < rowLinks.length; i++) {
                     for (int j = 0; j < rowLinks[i].length; j++) {
                         rowLinks[i][j].requestLayout();
                     }
                 }

                 for (int i = 0; i < columnLinks.length; i++) {
                     for (int j = 0; j < columnLinks[i].length; j++) {
                         columnLinks[i][j].requestLayout();
                     }
                 }
             }
         }
        );
    }

    @Override
    public void loadPhrases() {
        // Starts a fresh round in the model before any view reads it; onShow then fills the views
        // from that state.
        game.startRound();
        container.gameModeView.restart();

        onShow();
    }

    @Override
    public void onShow() {
        initViewsText();
        refreshCells();

        answerBar.resetColors();
        // The answer bar gets one slot per character of the learning-language text.
        answerBar.setNumberOfLetters(game.currentPhrase().getLearningPart().getText().length());

        dontKnowButton.setText(R.string.Common_DontKnow);

        updateDontKnowVisibility();
    }

    private void initViewsText() {
        clueView.setPhrase(game.currentPhrase(), LanguageType.Native);
        answerBar.setText(game.getLetterGrid().enteredWord);

        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                cells[x][y].setText(game.getLetterGrid().grid[x][y]);
            }
        }
    }

    private void selectCell(LetterCell cell) {
        // Once the model marks the grid answered, further touches are ignored until the next
        // round.
        if (game.getLetterGrid().answered) {
            return;
        }

        Cell location = cell.getLocation();
        if (location == null) {
            return;
        }

        // The model decides the outcome; enteredWord is read back after select so the bar shows
        // the updated word.
        SelectResult result = game.getLetterGrid().select(location.row, location.column);
        answerBar.setText(game.getLetterGrid().enteredWord);

        if (result == SelectResult.WrongAnswer) {
            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);

            // After a wrong answer the don't-know button keeps its place in the layout but is
            // hidden, and the container's next button lets the player move on.
            dontKnowButton.setVisibility(View.INVISIBLE);
            container.nextButton.setVisibility(VISIBLE);

            answerBar.setWrongColors();
            refreshCells();

            // The shake animation is created once and reused for later wrong answers.
            if (shakeAnimation == null) {
                shakeAnimation = ViewAnimations.createHorizontalShakeAnimation();
            }

            container.startAnimation(shakeAnimation);
        } else if (result == SelectResult.CorrectAnswer) {
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);

            answerBar.highlightColors();
            dontKnowButton.setVisibility(View.GONE);

            // Without sound the round advances after one second; with sound the phrase is spoken,
            // and advancing waits for the audio-finished broadcast handled in onAttachedToWindow.
            if (!AppSettings.getInstance().isSoundEnabled()) {
                handler.postDelayed(advanceRunnable, 1000);
            } else {
                SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, false);
            }
        }

        // Repaints in every case, including a select that changed the selection without deciding
        // the answer.
        refreshCells();
    }

    private void goToNext() {
        container.onRoundFinished(child);
    }

    /**
     * Rebuilds the grid's look from scratch: every cell goes back to default and every link is
     * hidden, then the solution path and the current selection are painted on top.
     */
    private void refreshCells() {
        // Clear cells
        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                cells[x][y].showDefault();
            }
        }

        // Clear links
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < LetterGrid.Size; y++) {
                rowLinks[x][y].setVisibility(View.INVISIBLE);
            }
        }

        for (int x = 0; x < LetterGrid.Size; x++) {
            for (int y = 0; y < 4; y++) {
                columnLinks[x][y].setVisibility(View.INVISIBLE);
            }
        }

        // The solution is drawn after a hint or once answered, with its first cell styled apart so
        // the start of the word is visible.
        if (game.hintUsed || game.answered) {
            int wordCellIdx = 0;
            for (Cell currentCell : game.getLetterGrid().wordCells) {
                LetterCell wordView = cells[currentCell.row][currentCell.column];

                if (wordCellIdx == 0) {
                    wordView.showFirstSolution();
                } else {
                    wordView.showSolution();
                }

                wordCellIdx++;
            }

            showConnectors(game.getLetterGrid().wordCells);
        }

        // The selection is painted after the solution, so on a shared cell the selected style
        // wins; it is skipped once answered.
        if (!game.answered) {
            int selectedCellIdx = 0;
            for (Cell currentCell : game.getLetterGrid().selectedCells) {
                LetterCell wordView = cells[currentCell.row][currentCell.column];

                if (selectedCellIdx == 0) {
                    wordView.showFirstSelected();
                } else {
                    wordView.showSelected();
                }

                selectedCellIdx++;
            }

            showConnectors(game.getLetterGrid().selectedCells);
        }
    }

    /**
     * Turns on one link per consecutive pair of cells and points it in the direction of travel; a
     * null list or one with fewer than two cells shows nothing.
     */
    private void showConnectors(ArrayList<Cell> cells) {
        if (cells == null || cells.size() < 2) {
            return;
        }

        for (int i = 0; i < cells.size() - 1; i++) {
            Cell currentCell = cells.get(i);
            Cell nextCell = cells.get(i + 1);

            // A link is indexed by the smaller of the two positions, so one view serves both
            // directions: (1,2)->(2,2) uses rowLinks[1][2] pointing right, and (2,2)->(1,2) uses
            // rowLinks[1][2] pointing left. Pairs that differ in row land here even if their
            // column also differs; identical cells light nothing.
            if (currentCell.row < nextCell.row) {
                LinkView linkView = rowLinks[currentCell.row][currentCell.column];
                linkView.setVisibility(View.VISIBLE);
                linkView.pointRight();
            } else if (currentCell.row > nextCell.row) {
                LinkView linkView = rowLinks[nextCell.row][nextCell.column];
                linkView.setVisibility(VISIBLE);
                linkView.pointLeft();
            } else if (currentCell.column < nextCell.column) {
                LinkView linkView = columnLinks[currentCell.row][currentCell.column];
                linkView.setVisibility(View.VISIBLE);
                linkView.pointDown();
            } else if (currentCell.column > nextCell.column) {
                LinkView linkView = columnLinks[nextCell.row][nextCell.column];
                linkView.setVisibility(VISIBLE);
                linkView.pointUp();
            }
        }
    }

    private void revealAnswer() {
        game.hintUsed = true;
        // Clears the player's partial selection so that, with hintUsed already set, refreshCells
        // paints only the solution path.
        game.getLetterGrid().clearSelection();

        container.gameModeView.markHinted();

        refreshCells();
        answerBar.setText(game.getLetterGrid().enteredWord);
        dontKnowButton.setVisibility(View.INVISIBLE);

        // The game mode view is paused; no advance is scheduled here.
        container.gameModeView.pause();
    }

    private void updateDontKnowVisibility() {
        // Help mode 1 removes the button from the layout; any other value shows it.
        int newVis = AppSettings.getInstance().getHelpMode() == 1 ? View.GONE : View.VISIBLE;
        dontKnowButton.setVisibility(newVis);
    }

    /**
     * One shared runnable serves both the one-second delay and the post-audio delay, and it is
     * removed with every other pending callback on detach.
     */
    private Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            goToNext();
        }
    };
}
