/*
 * Lays out ten phrase cards in a grid and turns taps on them into pair selections on the shared
 * game's pair mode, then marks, hides or refreshes cards from the result. The inputEnabled flag
 * gates taps, and waitingForAudio holds back hiding a correct pair until a local
 * "AudioPlayerDidFinishPlayingEvent" broadcast arrives, after which hideRunnable runs 100 ms
 * later. hideSelectedCards hands control to the container's onRoundFinished and reloads cards on
 * some rounds. showCards reads cards 0 to 9 from the pair mode, so it must hold at least ten. The
 * receiver is registered on attach and removed on detach, along with pending handler callbacks.
 */
package com.solrelia.common.games.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.games.wordgrid.Card;
import com.solrelia.common.games.wordgrid.PairMode;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

public class CardGridView extends GameView {

    /**
     * Index i here is the same index the pair mode uses for firstSelected, lastMatched, selectCard
     * and its own cards list.
     */
    private ArrayList<PhraseCardView> cards;
    /**
     * Cleared at the start of each handled tap and recomputed at its end, so taps during speech
     * playback or after a game-ending wrong answer are ignored.
     */
    private boolean inputEnabled;
    
    private BroadcastReceiver audioReceiver = null;
    /**
     * Set only when a correct answer starts speech that must finish before the pair is hidden; the
     * receiver acts only while it is true.
     */
    private boolean waitingForAudio = false;
    private Handler handler = new Handler();

    public CardGridView(Context context) {
        super(context);
        setupCards();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (waitingForAudio) {
                    // Hiding is posted 100 ms after the broadcast instead of run inline; the flags
                    // are reset so the next tap is accepted and later broadcasts are ignored.
                    handler.postDelayed(hideRunnable, 100);
                    inputEnabled = true;
                    waitingForAudio = false;
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(audioReceiver, new IntentFilter("AudioPlayerDidFinishPlayingEvent"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hideRunnable so it cannot run after the view has left the window.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(audioReceiver);
    }

    private void setupCards() {
        // Phone and tablet cards get different constructor arguments; both use the same text
        // colour and click listener.
        boolean tablet = DisplayUtils.isTablet();
        setBackgroundColor(0xFFEEEEEE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cards = new ArrayList<>();

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClicked(v);
            }
        };
        // Always ten cards; onLayout and showCards loop over the same fixed count.
        for (int i = 0; i < 10; i++) {
            PhraseCardView card;
            if (tablet)
                card = new PhraseCardView(getContext(), 9, 5);
            else
                card = new PhraseCardView(getContext(), 7, 5);

            card.setTextColor(0xFF414141);
            card.setOnClickListener(clickListener);
            
            cards.add(card);
            addView(card);
        }
        // hideSelectedCards passes child to the container's onRoundFinished, which calls its
        // onShow when the game continues.
        child = this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Card positions depend only on this view's size, so layouts without a size change keep
        // the current placement.
        if (!hasSizeChanged(changed, left, top, right, bottom))
            return;

        float density = DisplayUtils.getDensity();
        boolean tablet = DisplayUtils.isTablet();
        boolean portrait = DisplayUtils.isPortrait();

        int width = right - left;
        int height = bottom - top;

        int spacePx = (int)(5 * density);
        int tableMargin = (int)(3 * density);
        // Tablets use 5 dp gaps and 10 dp outer margin; phones swap the two defaults to 3 dp gaps
        // and 5 dp margin.
        if (tablet) {
            tableMargin = (int)(10 * density);
        }
        else {
            int temp = spacePx;
            spacePx = tableMargin;
            tableMargin = temp;
        }

        int cols;
        int rows;
        if (portrait) {
            cols = 2;
            rows = 5;
        }
        else {
            cols = 5;
            rows = 2;
        }

        // Example: 1080x1920 portrait phone at density 3 gives gap 9 and margin 15, so width
        // (1080-30-9)/2 = 520 and height (1920-30-36)/5 = 370; leftover pixels from integer
        // division stay at the right and bottom edges.
        int cardWidth = (width - 2 * tableMargin - spacePx * (cols - 1)) / cols;
        int cardHeight = (height - 2 * tableMargin - spacePx * (rows - 1)) / rows;

        for (int i = 0; i < 10; i++) {
            // Row-major order: in portrait (2 columns) card 7 lands at column 1, row 3; in
            // landscape (5 columns) at column 2, row 1.
            int col = i % cols;
            int row = i / cols;
            PhraseCardView pv = cards.get(i);
            ViewAnimations.placeView(pv, tableMargin + col * (cardWidth + spacePx), tableMargin + row * (cardHeight + spacePx), cardWidth, cardHeight);
        }
        relayoutChildren();
        // Posted so each card's layout request is made after this layout pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                for (PhraseCardView card : cards) {
                    card.requestLayout();
                }
            }
        });
    }

    /**
     * Calls hideAnswer on every other card shown in a different display language whose phrase
     * matches the given card's phrase.
     */
    private void hideMatchingCards(PhraseCardView card) {
        for (PhraseCardView pv : cards) {
            if (pv != card && pv.getDisplayLanguage() != card.getDisplayLanguage()) {
                if (pv.getPhrase().matches(card.getPhrase())) {
                    pv.hideAnswer();
                }
            }
        }
    }

    @Override
    public void loadPhrases() {
        // Starts a new round and resets the score board before binding the round's cards to the
        // views.
        inputEnabled = true;
        game.startRound();

        container.gameModeView.restart();

        showCards();
    }

    @Override
    public void onShow() {
        // Only mode 2 reloads cards here, at the start of a cycle; other modes reload in
        // hideSelectedCards. Input is enabled again in every mode.
        boolean restart = game.mode == 2 && game.isCycleStart();
        if (restart) {
            showCards();
        }
        inputEnabled = true;
    }

    private void onCardClicked(View view) {
        if (!inputEnabled)
            return;

        inputEnabled = false;
        // A pair still recorded as answered is hidden and its round finished before this tap is
        // handled.
        if (game.answered)
            hideSelectedCards();

        // Read before selectCard runs, so it is the card chosen before this tap; hideAnswers is
        // likewise computed from the state before the selection.
        PhraseCardView firstCard = null;
        if (game.getPairMode().firstSelected >= 0)
            firstCard = cards.get(game.getPairMode().firstSelected);
        PhraseCardView secondCard = (PhraseCardView)view;
        int secondCardIndex = cards.indexOf(secondCard);
        boolean hideAnswers = game.gameType == 14 && game.getMemoriaMode().stage == 2 && game.getMemoriaMode().isCycleEnd();

        PairMode.PairResult result = game.getPairMode().selectCard(secondCardIndex);
        if (result == PairMode.PairResult.CardSelected) {
            secondCard.select();
        }
        else if (result == PairMode.PairResult.CardUnselected) {
            secondCard.deselect();
        }
        else if (result == PairMode.PairResult.CorrectAnswer) {
            secondCard.select();
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);

            waitingForAudio = false;
            // With sound off waitingForAudio stays false and the pair is hidden at once. With
            // sound on, game type 2 waits only when the game is over and type 14 only in memoria
            // stage 2 at cycle end.
            if (AppSettings.getInstance().isSoundEnabled()) {
                SpeechPlayer.getInstance().playEntry(secondCard.getPhrase(), true, false);
                if (game.gameType == 2) {
                    waitingForAudio = game.isGameOver();
                }
                else if (game.gameType == 14) {
                    waitingForAudio = hideAnswers;
                }
            }

            if (!waitingForAudio)
                hideSelectedCards();
        }
        else if (result == PairMode.PairResult.WrongAnswer) {
            // Relies on a first card being selected, since a wrong answer needs two cards.
            secondCard.markWrong();
            firstCard.markWrong();
            // In mode 1 a wrong answer ends play: the next button appears and input stays off
            // through the final assignment below.
            if (game.mode == 1) {
                // end game
                container.nextButton.setVisibility(View.VISIBLE);
                hideMatchingCards(firstCard);
                firstCard.hideAnswer();
            }
            else {
                secondCard.deselect();
                firstCard.deselect();
            }

            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);
        }
        // Example: mode 1 with a wrong answer recorded, or speech pending, gives false; every
        // other case re-enables taps.
        inputEnabled = (game.wrongAnswered && game.mode == 1) || waitingForAudio ? false : true;
    }

    /**
     * Posted by the audio receiver once speech for the last correct pair has finished.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideSelectedCards();
        }
    };

    /**
     * Binds pair-mode card i to view i and returns each view to visible and deselected, undoing
     * earlier hiding and marking.
     */
    private void showCards() {
        for (int i = 0; i < 10; i++) {
            PhraseCardView pv = cards.get(i);
            Card card = game.getPairMode().cards.get(i);

            pv.setPhrase(card.getPhrase(), card.getKind());
            pv.setVisibility(View.VISIBLE);
            pv.deselect();
        }
    }

    /**
     * Does nothing unless the game records an answered pair.
     */
    public void hideSelectedCards() {
        if (!game.answered)
            return;

        PhraseCardView firstCard = null;
        PhraseCardView secondCard = null;
        if (game.getPairMode().firstSelected >= 0)
            firstCard = cards.get(game.getPairMode().firstSelected);
        if (game.getPairMode().lastMatched >= 0)
            secondCard = cards.get(game.getPairMode().lastMatched);

        // INVISIBLE keeps the cards' slots, so the rest of the grid does not move.
        if (secondCard != null)
            secondCard.setVisibility(View.INVISIBLE);
        if (firstCard != null)
            firstCard.setVisibility(View.INVISIBLE);

        container.onRoundFinished(child);

        // mode 2 refreshes its cards in onShow
        boolean restart = game.mode != 2 &&
                ((game.mode == 1 && game.isCycleStart()) || game.isHalfway());

        if (restart) {
            // The transition is started before showCards so that the visibility and content
            // changes that follow are animated.
            animateLayout();
            showCards();
        }
    }

    private void animateLayout() {
        // Below API 21 the cards change without animation; otherwise they slide in from the right
        // over 300 ms.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition slide = new Slide(Gravity.RIGHT);
            slide.setInterpolator(new AccelerateDecelerateInterpolator());
            slide.setDuration(300);
            TransitionManager.beginDelayedTransition(this, slide);
        }
    }
}
