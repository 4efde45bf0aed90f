/*
 * Plays more of the games through the purchased activity, with unit 3 chosen, and checks the
 * extras of the "ShowGameOver" broadcast each sends at its end. startGame marks the purchase,
 * starts the activity and registers a receiver that collects each "ShowGameOver" intent into
 * gameOvers; then it shows unit 3's game selection and taps the game's title. nextRound runs the
 * looper in 100 ms steps until GameSession's round counter moves on or a game over has arrived,
 * and assertGameOver checks the one intent collected and the GameOverFragment shown. The answers
 * are read from the game's state: currentPhrase, the true-or-false mode and the memory deal's
 * cards.
 */
package com.solrelia.common.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.decor.FlowLayout;
import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.games.views.AnswerChoiceView;
import com.solrelia.common.games.views.CardGridView;
import com.solrelia.common.games.views.GameHostView;
import com.solrelia.common.games.views.GameView;
import com.solrelia.common.games.wordgrid.GameSession;
import com.solrelia.common.games.wordgrid.SelectionMode;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.GameTypeInfo;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.results.GameOverFragment;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

// The games whose views are GameHostView, ReviewGameView, QuizGameView, TrainingGameView and MixedGameView
public class MoreGamesTest extends AppTest {
    /**
     * Set by startGame; a test must call startGame before the helpers that use it.
     */
    private PHMainActivity activity;
    /**
     * Filled by the receiver registered in startGame; JUnit makes a new test object for each test,
     * so each test starts with an empty list.
     */
    private final ArrayList<Intent> gameOvers = new ArrayList<>();

    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    // the purchased app, a unit chosen and the game started by its card on the game selection
    private GameView startGame(int gameId) {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        activity = startReturning();
        // Registered before the game starts, so the game's end broadcast is collected.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gameOvers.add(intent);
            }
        }, new IntentFilter("ShowGameOver"));
        // Every test here plays unit 3.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ShowGameSelection").putExtra("UnitId", 3));
        clickText(shownScreen(activity).getView(), GameTypeInfo.getTitle(gameId));
        // The first GameView in the view tree of the screen shown after the tap.
        return find(shownScreen(activity).getView(), GameView.class);
    }

    private static <T> T find(View view, Class<T> type) {
        // A depth-first search that returns the first match, the view itself first, or null when
        // nothing under it matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    // lets the game go on from the round to the next one, or to its end, as soon as it does
    private void nextRound(GameSession game, int round) {
        // At most 30 steps of 100 ms, 3 seconds of app time; it stops as soon as the round moves
        // on or a game over has been received.
        for (int i = 0; i < 30 && game.round == round && gameOvers.isEmpty(); i++) {
            wait(100);
        }
    }

    private void assertGameOver(int gameId, int score, int trueAnswers) {
        // Exactly one game over must have been sent.
        assertEquals(1, gameOvers.size());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(gameId, gameOvers.get(0).getIntExtra("GameId", -1));
        assertEquals(score, gameOvers.get(0).getIntExtra("GameScore", -1));
        assertEquals(trueAnswers, gameOvers.get(0).getIntExtra("GameNofTrueAnswers", -1));
        // the game-over screen, with the score
        Fragment screen = shownScreen(activity);
        assertTrue(screen instanceof GameOverFragment);
        List<String> texts = texts(screen.getView());
        assertTrue(texts.get(0).startsWith(score + "\n"));
        assertTrue(texts.contains(activity.getString(R.string.GameOverVC_PlayAgain)));
    }

    @Test
    public void trueOrFalseIsPlayedToItsEnd() {
        GameView view = startGame(7);
        GameSession game = view.game;
        for (int round = 0; round < 10; round++) {
            // right is true when the phrase the mode expects is the current phrase.
            boolean right = game.getTrueFalseMode().expected == game.currentPhrase();
            // the first answer is wrong, then the arrow leads on
            clickText(view, (right == (round > 0)) ? "Yes" : "No");
            if (round == 0) {
                // After a wrong answer the next arrow moves the game on.
                view.container.nextButton.performClick();
            }
            nextRound(game, round);
        }
        // The rounds 1 to 9 score 30 points each, less 10 for the wrong first answer: 260.
        assertGameOver(7, 9 * 30 - 10, 9);
    }

    @Test
    public void reviewCardsShowThePhrasesInTurnFromTheSideTheSettingsName() {
        GameView view = startGame(1);
        // recorded as studied as it starts: the unit leads the Recent units
        assertEquals(UnitManager.getInstance().getUnit(3), UnitManager.getInstance().getUnitGroup(10002).getUnits().get(0));
        HashSet<String> studied = new HashSet<>();
        // The study texts of unit 3's phrases, to tell which side of a card is which.
        for (Phrase phrase : UnitManager.getInstance().getUnit(3).getPhrases()) {
            studied.add(phrase.getWord().getText());
        }
        HashSet<String> seen = new HashSet<>();
        for (int card = 0; card < 3; card++) {
            List<String> front = texts(view);
            // One click shows the card's other side under the first; the second click below moves
            // to the next card.
            view.performClick();
            List<String> both = texts(view);
            assertEquals(1, front.size());
            // The text shown alone stays first once both sides show.
            assertEquals(front.get(0), both.get(0));
            // the language I learn first, then, after the setting changed, the language I speak
            assertEquals(card < 2, studied.contains(both.get(0)));
            assertEquals(card == 2, studied.contains(both.get(1)));
            seen.add(both.get(card < 2 ? 0 : 1));
            if (card == 1) {
                // The setting changes after card 1 has been checked, so only card 2 shows the
                // other language first.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SETTINGS_DIFFICULTY_MODE", "2").commit();
            }
            view.performClick();
        }
        // three phrases in turn
        assertEquals(3, seen.size());
        // Three cards do not end the review, so nothing was sent.
        assertTrue(gameOvers.isEmpty());
    }

    @Test
    public void memoryIsPlayedToItsEnd() {
        GameView view = startGame(13);
        ViewGroup board = (ViewGroup) view;
        // The deal is read once; its cards are indexed like the board's children, which the
        // matching below relies on.
        SelectionMode deal = view.game.getSelectMode();
        for (int round = 0; round < 10; round++) {
            // Each round starts with every card face down, with no text shown.
            assertTrue(texts(view).isEmpty());
            int first = -1;
            int pair = -1;
            int other = -1;
            // Only the first ten children are looked at; hidden ones are matched already.
            for (int i = 0; i < 10; i++) {
                if (board.getChildAt(i).getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (first < 0) {
                    first = i;
                } else if (deal.cards.get(i).getPhrase().matches(deal.cards.get(first).getPhrase())) {
                    pair = i;
                } else {
                    other = i;
                }
            }
            board.getChildAt(first).performClick();
            // One tap shows one card's text.
            assertEquals(1, texts(view).size());
            if (round == 0) {
                // a wrong pair is turned face down again
                board.getChildAt(other).performClick();
                assertEquals(2, texts(view).size());
                // After 1100 ms the two wrong cards show no text again, and the first card is
                // tapped anew.
                wait(1100);
                assertTrue(texts(view).isEmpty());
                board.getChildAt(first).performClick();
            }
            board.getChildAt(pair).performClick();
            nextRound(view.game, round);
        }
        // 9 right rounds of 30 less 10 for the wrong pair: 260.
        assertGameOver(13, 9 * 30 - 10, 9);
    }

    @Test
    public void mixedTestPlaysItsSevenStagesToItsEnd() {
        GameView view = startGame(14);
        ArrayList<String> stages = new ArrayList<>();
        // 35 rounds in seven stages of five each; the stage class is recorded at each stage's
        // first round.
        for (int round = 0; round < 35; round++) {
            // The mixed game's first child is the view of the current stage.
            GameView stage = (GameView) ((ViewGroup) view).getChildAt(0);
            if (round % 5 == 0) {
                stages.add(stage.getClass().getSimpleName());
            }
            answer(stage);
            nextRound(view.game, round);
        }
        assertEquals(Arrays.asList("GameHostView", "AnswerChoiceView", "AnswerChoiceView", "CardGridView",
                "WordPuzzleView", "AnswerChoiceView", "WordPuzzleView"), stages);
        // 30 rounds with answers, 30 points each
        assertGameOver(14, 900, 30);
    }

    // answers a round of a stage of the mixed test rightly, as a player would
    private void answer(GameView stage) {
        Phrase phrase = stage.game.currentPhrase();
        // Only the stage's direct children that are visible PhraseCardViews are collected.
        ArrayList<PhraseCardView> cards = new ArrayList<>();
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof PhraseCardView && stage.getChildAt(i).getVisibility() == View.VISIBLE) {
                cards.add((PhraseCardView) stage.getChildAt(i));
            }
        }
        if (stage instanceof GameHostView) {
            // A GameHostView stage moves on by a click on the stage itself.
            stage.performClick();
        } else if (stage instanceof AnswerChoiceView) {
            for (PhraseCardView card : cards) {
                if (card.getPhrase().matches(phrase)) {
                    card.performClick();
                    return;
                }
            }
        } else if (stage instanceof CardGridView) {
            for (PhraseCardView card : cards) {
                // The first visible card is paired with the other visible card whose phrase
                // matches it.
                if (card != cards.get(0) && card.getPhrase().matches(cards.get(0).getPhrase())) {
                    cards.get(0).performClick();
                    card.performClick();
                    return;
                }
            }
        } else {
            // Any other stage is taken to hold its word tiles in a FlowLayout.
            FlowLayout words = find(stage, FlowLayout.class);
            for (String word : phrase.getWord().getText().split(" ")) {
                for (int i = 0; i < words.getChildCount(); i++) {
                    TextView tile = (TextView) words.getChildAt(i);
                    // The first tile at full alpha with the word is tapped; the break keeps it to
                    // one tile per word, and the looper runs so the tap is answered before the
                    // next word.
                    if (tile.getAlpha() == 1.0f && tile.getText().toString().equals(word)) {
                        tile.performClick();
                        ShadowLooper.idleMainLooper();
                        break;
                    }
                }
            }
        }
    }
}
