/*
 * Plays each game through the running activity by broadcasts, taps and touches and by letting the
 * main looper run, then checks the game-over screen, the toolbar score and the stats kept on the
 * unit. @Before clears SpeechPlayer's static instance and marks the full version purchased before
 * starting the activity; @After sets the purchase back to false. A test opens a unit's game
 * selection with the "ShowGameSelection" broadcast, starts a game by tapping its title, answers
 * each round from the game's own state, such as currentPhrase or the letter grid's wordCells, and
 * calls next until the round counter moves on. A few tests instead check layout and animation math
 * on views built by hand.
 */
package com.solrelia.common.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.cards.PhraseListFragment;
import com.solrelia.common.decor.CircleIconButton;
import com.solrelia.common.decor.FlowLayout;
import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.games.views.GameView;
import com.solrelia.common.games.views.LetterCell;
import com.solrelia.common.games.views.WordLettersView;
import com.solrelia.common.games.wordgrid.LetterGrid;
import com.solrelia.common.gameselect.GameSelectionFragment;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.GameTypeInfo;
import com.solrelia.common.model.Unit;
import com.solrelia.common.results.GameOverFragment;
import com.solrelia.common.results.NewAchievementFragment;
import com.solrelia.common.score.UnitScoreFragment;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.config.GameList;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// A unit's games through the running app: the game selection, each game played by taps to its end, the game over
public class GamesTest extends AppTest {
    private PHMainActivity main;

    @Before
    public void startPurchased() {
        // a speech engine of this test: Robolectric's never starts, so each phrase "finishes" at once
        ReflectionHelpers.setStaticField(SpeechPlayer.class, "instance", null);
        // Set before startReturning so the activity starts as the full version.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        main = startReturning();
    }

    @After
    public void notPurchased() {
        // Sets the static purchase back so the next test starts unpurchased.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    @Test
    public void gameSelectionShowsACardPerGameAndLeadsToTheUnitsScoreAndPhrases() {
        // Unit 1's selection lists its points label, its phrases label, then one title per game.
        List<String> texts = texts(selection(1));
        List<String> titles = new ArrayList<>();
        for (int id : GameList.gameIds) {
            titles.add(GameTypeInfo.getTitle(id));
        }
        // The game titles follow the two labels in the order of GameList.gameIds.
        assertEquals(titles, texts.subList(2, texts.size()));
        // The labels keep their padding: four spaces before the text and two after; unit 1 starts
        // with no points and twelve phrases.
        assertEquals("    0 points  ", texts.get(0));
        assertEquals("    12 phrases  ", texts.get(1));

        // The points label leads to the unit's score and the phrases label to its phrase list,
        // with a back press between.
        clickText(shownScreen(main).getView(), texts.get(0));
        assertEquals(UnitScoreFragment.class, shownScreen(main).getClass());
        main.onBackPressed();
        clickText(shownScreen(main).getView(), texts.get(1));
        assertEquals(PhraseListFragment.class, shownScreen(main).getClass());

        // a unit of two phrases cannot fill a game; the greetings, most too long for the word search's letters, not that one
        PhraseListManager.getInstance().createList("Two");
        PhraseListManager.getInstance().addPhrase("Haus", "house");
        PhraseListManager.getInstance().addPhrase("Baum", "tree");
        // The two-phrase list just made is current, and game 2 (match pairs) is refused for it.
        assertNotOffered(PhraseListManager.getInstance().getCurrentList().getId(), 2);
        assertNotOffered(1, 10);
    }

    @Test
    public void flashCardsPageThroughTheUnitAndRecordItAsStudied() {
        Unit unit = UnitManager.getInstance().getUnit(1);
        // A unit never played has no last date, and starting flash cards sets one.
        assertNull(unit.getLastDate());
        GameView game = play(1, 0);
        assertNotNull(unit.getLastDate());
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains("1 / 12"));

        ViewPager pager = find(game, ViewPager.class).get(0);
        // A down and an up at the same point 10 ms apart make a tap, which turns the pager to the
        // next phrase.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains("2 / 12"));
        // The second page shows the word of the unit's second phrase.
        assertTrue(texts(pager).contains(unit.getPhrases().get(1).getWord().getText()));
    }

    @Test
    public void aPulseAwayFromTheParentsCornerKeepsTheViewsCentre() {
        View view = new View(main);
        // A 40 by 40 view at (100, 50) in a parent of 400 by 400 is used to check the pivot of the
        // scaling.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        view.setX(100);
        view.setY(50);
        Animation pulse = ViewAnimations.createPulseAnimation(view, 100, 0);
        pulse.initialize(40, 40, 400, 400);
        pulse.setStartTime(0);
        Transformation shrunk = new Transformation();
        // The transformation is taken 100 ms after the start.
        pulse.getTransformation(100, shrunk);
        float[] centre = {20, 20};
        shrunk.getMatrix().mapPoints(centre);
        // The view's own centre (20, 20) must map to itself, so the pulse scales about the view's
        // middle and not about the parent's corner.
        assertArrayEquals(new float[] {20, 20}, centre, 0.01f);
    }

    @Test
    public void matchPairsTakesAPhraseAndItsTranslation() {
        GameView game = play(1, 2);
        List<PhraseCardView> cards = find(game, PhraseCardView.class);
        // Ten rounds; in each, the cards still visible are searched for a pair.
        for (int round = 0; round < 10; round++) {
            PhraseCardView first = null;
            PhraseCardView partner = null;
            PhraseCardView other = null;
            for (PhraseCardView card : cards) {
                if (card.getVisibility() != View.VISIBLE) {
                    continue;
                }
                // The first visible card is the one to match; a card with the very same Phrase
                // object is its partner, and any other card is kept as a wrong choice, the last
                // one found winning.
                if (first == null) {
                    first = card;
                } else if (card.getPhrase() == first.getPhrase()) {
                    partner = card;
                } else {
                    other = card;
                }
            }
            if (round == 0) {
                // a wrong pair: minus 10 points, and none for the round
                first.performClick();
                other.performClick();
            }
            first.performClick();
            partner.performClick();
            next(game, round);
        }
        // 260 is 9 right rounds of 30 points less the 10 for the wrong pair.
        assertGameOver(2, 260, 9);
    }

    @Test
    public void buildThePhrasePutsItsWordsInOrder() {
        GameView game = play(1, 3);
        FlowLayout words = find(game, FlowLayout.class).get(0);
        for (int round = 0; round < 10; round++) {
            if (round == 0) {
                // the words put in order for the player: no points
                clickText(game, main.getString(R.string.Common_DontKnow));
            }
            // The phrase is split on single spaces; tap takes the first unused tile with the word,
            // so a word that comes twice takes two different tiles.
            for (String word : game.game.currentPhrase().getWord().getText().split(" ")) {
                tap(words, word);
            }
            next(game, round);
        }
        // 270 is 9 rounds of 30; the round given away costs no points.
        assertGameOver(3, 270, 9);
    }

    // a flow of words measured to fit them is as wide as its widest row, the last one too
    @Test
    public void aFlowOfWordsIsAsWideAsItsWidestRow() {
        FlowLayout words = new FlowLayout(main);
        // A spacing of 10 between the views.
        words.setSpacing(10, 10);
        for (int width : new int[] {100, 100, 230}) {
            words.addView(new View(main), new FlowLayout.FlowLayoutParams(width, 40));
        }
        // Children of 100, 100 and 230 within at most 250: the first row takes 100 + 10 + 100 =
        // 210, and 230 more would not fit, so the 230 goes to a row of its own.
        words.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is the 230 of the widest row, not the 250 offered nor the 210 of the first
        // row.
        assertEquals(230, words.getMeasuredWidth());
    }

    @Test
    public void chooseTheAnswerByEarEndsTheEndlessModeAtAWrongAnswer() {
        View selection = selection(1);
        // The first CircleIconButton in the selection switches the game mode, here to mode 1.
        CircleIconButton mode = find(selection, CircleIconButton.class).get(0);
        mode.performClick();
        assertEquals(1, AppSettings.getInstance().getGameMode());
        // the button spins in place: halfway round, its centre stays where it was
        Animation spin = mode.getAnimation();
        // The spin is given the button's size and the selection's size as the parent's.
        spin.initialize(mode.getWidth(), mode.getHeight(), selection.getWidth(), selection.getHeight());
        spin.setStartTime(0);
        Transformation turn = new Transformation();
        // 250 ms after the start, the button's centre is mapped through the rotation.
        spin.getTransformation(250, turn);
        float[] centre = {mode.getWidth() / 2f, mode.getHeight() / 2f};
        turn.getMatrix().mapPoints(centre);
        assertEquals(mode.getWidth() / 2f, centre[0], 1f);
        assertEquals(mode.getHeight() / 2f, centre[1], 1f);
        // Game 6 is started by its title in the selection just shown.
        clickText(selection, GameTypeInfo.getTitle(6));
        GameView game = find(main.findViewById(R.id.content_frame), GameView.class).get(0);
        for (int round = 0; round < 4; round++) {
            // The first three rounds are answered right; round 3 gets a wrong answer first, which
            // ends the endless mode.
            if (round == 3) {
                choice(game, false).performClick();
            }
            choice(game, true).performClick();
            next(game, round);
        }
        assertEquals(GameOverFragment.class, shownScreen(main).getClass());
        // endless keeps the number of right answers as the best
        assertEquals(3, UnitManager.getInstance().getUnit(1).getStatBest(6));
        // The result text leads with that 3 on a line of its own.
        assertTrue(texts(shownScreen(main).getView()).get(0).startsWith("3\n"));
    }

    @Test
    public void wordSearchFollowsTheWordsLettersThroughTheGrid() {
        GameView game = play(5, 10);
        WordLettersView answer = find(game, WordLettersView.class).get(0);
        for (int round = 0; round < 10; round++) {
            // The cells of the current word are read again each round, as each round has its own
            // grid.
            List<LetterGrid.Cell> path = game.game.getLetterGrid().wordCells;
            if (round == 0) {
                // a new touch on the letter touched last takes it back
                touch(game, path.get(0), MotionEvent.ACTION_DOWN);
                assertEquals(1, texts(answer).size());
                touch(game, path.get(0), MotionEvent.ACTION_DOWN);
                assertEquals(0, texts(answer).size());
                // the path shown: no points
                clickText(game, main.getString(R.string.Common_DontKnow));
            }
            // The first cell gets a down and each later cell a move, tracing the word through the
            // grid.
            for (int i = 0; i < path.size(); i++) {
                touch(game, path.get(i), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE);
            }
            next(game, round);
        }
        // 270 is 9 rounds of 30; the round whose path was shown scores nothing.
        assertGameOver(10, 270, 9);
    }

    @Test
    public void spellTheWordTakesItsLettersInOrderOrTheTypedWord() {
        GameView game = play(5, 11);
        // The toolbar's right button switches to typing the word and, clicked again, back to the
        // letter tiles.
        View keyboardButton = main.findViewById(R.id.toolbar_right_button);
        for (int round = 0; round < 10; round++) {
            String word = game.game.currentPhrase().getWord().getText();
            if (round == 0) {
                keyboardButton.performClick();
                EditText input = find(game, EditText.class).get(0);
                input.setText(word);
                // Enter sends the typed word as the answer, and it counts as right.
                input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                next(game, round);
                keyboardButton.performClick();
                continue;
            }
            for (int i = 0; i < word.length(); i++) {
                // round 1 backwards: wrong, on to the next round by the next button
                int at = round == 1 ? word.length() - 1 - i : i;
                // Each tile holds one letter, so the tap looks for the one-letter substring.
                tap(game, word.substring(at, at + 1));
            }
            if (round == 1) {
                // After a wrong answer the round goes on only by the next button.
                game.container.nextButton.performClick();
            }
            next(game, round);
        }
        // 260 is 9 right rounds of 30 less 10 for the backwards round.
        assertGameOver(11, 260, 9);
    }

    @Test
    public void aNewAchievementAfterTheGameOverGoesBackToItsResult() {
        GameView game = play(1, 4);
        for (int round = 0; round < 10; round++) {
            choice(game, true).performClick();
            next(game, round);
        }
        Fragment achievement = shownScreen(main);
        // Ten right answers reach a new best score, so the achievement screen comes before the
        // result.
        assertEquals(NewAchievementFragment.class, achievement.getClass());
        assertTrue(texts(achievement.getView()).contains(main.getString(R.string.NewAchievementVC_newStarBestScore)));
        clickText(achievement.getView(), main.getString(R.string.NewAchievementVC_okButtonTitle));
        // Its OK button leads back to the game over: 300 points, 10 of 10.
        assertGameOver(4, 300, 10);

        clickText(shownScreen(main).getView(), main.getString(R.string.GameOverVC_PlayAgain));
        // Play again opens a new game screen with the same game's title in the toolbar.
        assertEquals(GameFragment.class, shownScreen(main).getClass());
        assertTrue(texts(main.findViewById(R.id.toolbar)).contains(GameTypeInfo.getTitle(4)));
    }

    @Test
    public void aGameScreenRecreatedByTheSystemShowsItsGameAgain() {
        play(1, 4);
        // the system recreates a screen by its empty constructor and gives it the arguments it had
        Fragment recreated = new GameFragment();
        // The new fragment gets the shown screen's arguments, as the system would hand them to a
        // recreated fragment.
        recreated.setArguments(shownScreen(main).getArguments());
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, recreated).commit();
        // The recreated screen must build one GameView from its arguments alone.
        assertEquals(1, find(shownScreen(main).getView(), GameView.class).size());
    }

    // the game selection of the unit, opened as a tap on the unit opens it
    private View selection(int unitId) {
        // "UnitId" names the unit whose selection is shown.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("ShowGameSelection").putExtra("UnitId", unitId));
        return shownScreen(main).getView();
    }

    // a tap on the game's card gets the alert of too few phrases, and the game selection stays
    private void assertNotOffered(int unitId, int gameId) {
        // The reset ensures that the latest dialog read below comes from this tap.
        ShadowAlertDialog.reset();
        clickText(selection(unitId), GameTypeInfo.getTitle(gameId));
        assertEquals(main.getString(R.string.Alert_NotEnoughPhrasesForTraining),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
    }

    // starts the game by a tap on its card in the unit's game selection
    private GameView play(int unitId, int gameId) {
        clickText(selection(unitId), GameTypeInfo.getTitle(gameId));
        // The first GameView under the content frame, in view-tree order.
        return find(main.findViewById(R.id.content_frame), GameView.class).get(0);
    }

    // lets the app's clock run until the game is in its next round or over
    private static void next(GameView game, int round) {
        // At most 50 steps of 100 ms, 5 seconds of app time; it stops as soon as the round counter
        // moves or the game view leaves the window, as happens when the game-over screen replaces
        // it.
        for (int i = 0; i < 50 && game.game.round == round && game.isAttachedToWindow(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    // the game over screen shows the score, which the game's score box (gone with the game) got, and the unit keeps it as the game's best
    private void assertGameOver(int gameId, int score, int trueAnswers) {
        Fragment screen = shownScreen(main);
        assertEquals(GameOverFragment.class, screen.getClass());
        List<String> texts = texts(screen.getView());
        // The first text opens with the score and a line break and ends with the right answers out
        // of ten, such as "9 /10".
        assertTrue(texts.toString(), texts.get(0).startsWith(score + "\n") && texts.get(0).endsWith(trueAnswers + " /10"));
        assertTrue(texts.toString(), texts.get(1).endsWith(score + " points"));
        // The toolbar's score view still holds the final score in its first child.
        assertEquals(String.valueOf(score), ((TextView) ((ViewGroup) main.findViewById(R.id.toolbar_game_score_view)).getChildAt(0)).getText().toString());
        // The unit selected keeps the score as the game's max stat.
        assertEquals(score, UnitManager.getInstance().getSelectedUnit().getStatMax(gameId));
    }

    // the right (or a wrong) choice of the choose-the-answer game
    private static PhraseCardView choice(GameView game, boolean right) {
        // Only the second to fourth cards in tree order are taken as answers; the first is
        // skipped. A match, not the same object, makes a card right.
        for (PhraseCardView card : find(game, PhraseCardView.class).subList(1, 4)) {
            if (game.game.currentPhrase().matches(card.getPhrase()) == right) {
                return card;
            }
        }
        // No card of the wanted kind fails the test.
        throw new AssertionError();
    }

    // taps the first unused tile with the text, and lets the app answer the tap
    private static void tap(ViewGroup tiles, String text) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // A tile counts as unused only while it is a clickable, shown TextView at full alpha.
            if (tile instanceof TextView && tile.hasOnClickListeners() && tile.isShown() && tile.getAlpha() == 1f
                    && ((TextView) tile).getText().toString().equals(text)) {
                tile.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No usable tile fails the test and lists the texts that were there.
        throw new AssertionError("no tile " + text + " in " + texts(tiles));
    }

    // touches the word search grid on the letter of the cell
    private static void touch(GameView game, LetterGrid.Cell cell, int action) {
        for (LetterCell letter : find(game, LetterCell.class)) {
            // Each LetterCell at the cell's location gets the event; a cell with no letter gets
            // none and raises no error.
            if (letter.getLocation().equals(cell)) {
                // getX and getY are in the parent's coordinates, so the point is the letter's
                // middle within its parent, and the event goes to that parent.
                float x = letter.getX() + letter.getWidth() / 2f;
                float y = letter.getY() + letter.getHeight() / 2f;
                ((View) letter.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            }
        }
    }

    // the views of the type under the view, in the order of the view tree
    private static <T> List<T> find(View view, Class<T> type) {
        // A depth-first walk that counts the view itself first, then each child's subtree in child
        // order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
