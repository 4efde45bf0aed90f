/*
 * Lays out ten cards, 2 columns by 5 rows in portrait and 5 by 2 otherwise, each tied by index to
 * a card of the game's selection mode. A click passes the index to the selection mode and acts on
 * the result: a newly selected card is turned up, an unselected one turned down, a matching pair
 * marked correct and hidden after 600 ms with the round reported to the container. A mismatch is
 * marked wrong and either turned down after a second or, in game mode 1, left for the container's
 * next button. firstTurned and secondTurned are shared with the delayed runnables, and
 * inputEnabled blocks clicks while a pair result is on show.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.games.wordgrid.Card;
import com.solrelia.common.games.wordgrid.SelectionMode;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import java.util.ArrayList;

// Memoria (game 13): ten face-down cards, the phrases and their translations, turned two at a time to find the pairs
public class TrainingGameView extends GameView {
    private ArrayList<PhraseCardView> cards = new ArrayList<>();
    /**
     * Set true only by showCards and by the two runnables, so clicks stay blocked from a pair
     * result until one of these runs.
     */
    private boolean inputEnabled;
    /**
     * Holds the selection mode's first selected card as it was before the latest click, which the
     * runnables later hide or turn down.
     */
    private int firstTurned;
    private int secondTurned;
    private Handler handler = new Handler();

    /**
     * Hides the matched pair, lets clicks in again and reports the round as finished.
     */
    private Runnable matchedRunnable = new Runnable() {
        public void run() {
            cards.get(firstTurned).setVisibility(View.INVISIBLE);
            cards.get(secondTurned).setVisibility(View.INVISIBLE);
            inputEnabled = true;
            container.onRoundFinished(child);
        }
    };

    /**
     * Used only for mismatches when the game mode is not 1.
     */
    private Runnable turnDownRunnable = new Runnable() {
        public void run() {
            turnDown(firstTurned);
            turnDown(secondTurned);
            inputEnabled = true;
        }
    };

    public TrainingGameView(Context context) {
        super(context);
        setBackgroundColor(0xFFEEEEEE);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                onCardClicked(v);
            }
        };
        // Ten cards, matching the ten places the layout and showCards loops handle.
        for (int i = 0; i < 10; i++) {
            PhraseCardView card = new PhraseCardView(getContext(), DisplayUtils.isTablet() ? 9 : 7, 5);
            card.setOnClickListener(clickListener);
            cards.add(card);
            addView(card);
        }
        child = this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending runnables so they do not touch the cards or container after the view has
        // left the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!hasSizeChanged(changed, left, top, right, bottom))
            return;

        int space = (int) (5 * DisplayUtils.getDensity());
        int cols = DisplayUtils.isPortrait() ? 2 : 5;
        int rows = 10 / cols;
        // A width of 400 with 5 px spaces and 2 columns gives cards (400 - 15) / 2 = 192 wide.
        int cardWidth = (right - left - space * (cols + 1)) / cols;
        int cardHeight = (bottom - top - space * (rows + 1)) / rows;
        for (int i = 0; i < 10; i++) {
            // Card 7 goes to column 1, row 3 with 2 columns, and to column 2, row 1 with 5
            // columns.
            ViewAnimations.placeView(cards.get(i), space + (i % cols) * (cardWidth + space), space + (i / cols) * (cardHeight + space), cardWidth, cardHeight);
        }
        relayoutChildren();
    }

    @Override
    public void loadPhrases() {
        game.startRound();
        container.gameModeView.restart();
        showCards();
    }

    // new cards after each five pairs, as SelectionMode deals them
    @Override
    public void onShow() {
        // Cards are dealt again only at the start of a cycle or halfway; in other rounds matched
        // cards stay hidden.
        if (game.isCycleStart() || game.isHalfway()) {
            showCards();
        }
    }

    private void showCards() {
        for (int i = 0; i < 10; i++) {
            turnDown(i);
            cards.get(i).setVisibility(View.VISIBLE);
        }
        inputEnabled = true;
    }

    private void turnUp(int index) {
        // The card's phrase and side come from the selection mode's card at the same index.
        Card card = game.getSelectMode().cards.get(index);
        cards.get(index).setPhrase(card.getPhrase(), card.getKind());
        cards.get(index).select();
    }

    private void turnDown(int index) {
        // A null phrase with side None shows the card face down.
        cards.get(index).setPhrase(null, LanguageType.None);
        cards.get(index).reset();
    }

    private void onCardClicked(View view) {
        if (!inputEnabled)
            return;

        int index = cards.indexOf(view);
        // Read before selectCard, which can change the first selected card.
        firstTurned = game.getSelectMode().firstSelected;
        secondTurned = index;

        SelectionMode.SelectionResult result = game.getSelectMode().selectCard(index);
        if (result == SelectionMode.SelectionResult.CardSelected) {
            turnUp(index);
        }
        else if (result == SelectionMode.SelectionResult.CardUnselected) {
            turnDown(index);
        }
        else if (result == SelectionMode.SelectionResult.CorrectAnswer) {
            turnUp(index);
            cards.get(firstTurned).showCorrect();
            cards.get(index).showCorrect();
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);
            inputEnabled = false;
            handler.postDelayed(matchedRunnable, 600L);
        }
        else {
            turnUp(index);
            cards.get(firstTurned).markWrong();
            cards.get(index).markWrong();
            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);
            inputEnabled = false;
            // In mode 1 the pair stays turned up and clicks stay blocked until showCards runs
            // again; otherwise the pair is turned down after a second.
            if (game.mode == 1)
                container.nextButton.setVisibility(View.VISIBLE);
            else
                handler.postDelayed(turnDownRunnable, 1000L);
        }
    }
}
