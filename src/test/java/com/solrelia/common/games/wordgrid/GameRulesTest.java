/*
 * Drives a GameSession through its rules: scoring and game ends with game type 4 in modes 0 and 1,
 * the pair checks of type 2, the three choices of type 4 and the letter grid of type 10. JUnit
 * builds a new test instance for every test, so each test starts from a fresh session with a score
 * of 0. The selected unit is set only after the base class has reloaded the shipped data. Answer
 * time is advanced with the main looper's clock, and the letter grid tests build rounds whose
 * phrases are all one word.
 */
package com.solrelia.common.games.wordgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.solrelia.common.managers.ShippedDataTest;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.LocalizedText;
import com.solrelia.common.model.Phrase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

// The rules the games rest on: the session's scoring and ends, the pair and choice checks, the letter grid
public class GameRulesTest extends ShippedDataTest {
    private final GameSession game = new GameSession();

    @Before
    public void selectUnit() {
        UnitManager.getInstance().setSelectedUnit(UnitManager.getInstance().getUnit(1));
    }

    /**
     * The type and mode are set before startRound so the round starts under them; the session is
     * returned so a test can chain the mode getter.
     */
    private GameSession start(int gameType, int mode) {
        game.gameType = gameType;
        game.mode = mode;
        game.startRound();
        return game;
    }

    @Test
    public void aRightAnswerScoresThirtyPointsLessItsSecondsAndOnlyAtTheFirstTry() {
        // Answered at once: the full 30 points, no seconds taken.
        start(4, 0);
        game.onCorrect(game.currentPhrase());
        assertEquals(30, game.score);

        game.nextRound();
        // Moves the clock 5 seconds before answering: 30 - 5 = 25 points, and the score becomes 30
        // + 25 = 55.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        game.onCorrect(game.currentPhrase());
        assertEquals(25, game.lastPoints);
        assertEquals(55, game.score);

        // wrong, then right: minus 10 and nothing for the round
        game.nextRound();
        game.onWrong(game.currentPhrase());
        game.onCorrect(game.currentPhrase());
        assertEquals(45, game.score);

        // the answer shown on "I don't know" earns nothing
        game.nextRound();
        game.hintUsed = true;
        game.onCorrect(game.currentPhrase());
        assertEquals(45, game.score);
        // Only the first two rounds count as correct; neither the round after a wrong answer nor
        // the hint round raises correctCount.
        assertEquals(2, game.correctCount);

        // after 30 seconds a right answer earns nothing; ten rounds end the game
        game.nextRound();
        // 40 seconds is past 30, and the points stop at 0 rather than going to 30 - 40 = -10.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        game.onCorrect(game.currentPhrase());
        assertEquals(0, game.lastPoints);
        // nextRound is called until round reaches 9, and the session must not report game over
        // before that but must report it there.
        while (game.round < 9) {
            assertFalse(game.isGameOver());
            game.nextRound();
        }
        assertTrue(game.isGameOver());
    }

    @Test
    public void theEndlessModeEndsAtTheFirstWrongAnswerAndDealsNewPhrasesEveryTenRounds() {
        // Mode 1 with type 4: ten right answers given at once, 30 points each.
        start(4, 1);
        // Kept by reference, so assertNotSame shows that after ten rounds the list object itself
        // was replaced, not refilled in place.
        ArrayList<Phrase> firstTen = game.phrases;
        for (int i = 0; i < 10; i++) {
            game.onCorrect(game.currentPhrase());
            assertFalse(game.isGameOver());
            game.nextRound();
        }
        assertNotSame(firstTen, game.phrases);
        // The first wrong answer ends the game: 10 × 30 = 300, minus 10, gives 290.
        game.onWrong(game.currentPhrase());
        assertTrue(game.isGameOver());
        assertEquals(290, game.score);
    }

    @Test
    public void aPairIsAPhraseAndItsTranslation() {
        // Type 2 deals ten cards; card 0's partner is found by comparing Phrase references, and
        // other ends as the last card whose phrase differs.
        PairMode pairs = start(2, 0).getPairMode();
        assertEquals(10, pairs.cards.size());
        int partner = -1;
        int other = -1;
        for (int i = 1; i < 10; i++) {
            if (pairs.cards.get(i).getPhrase() == pairs.cards.get(0).getPhrase()) {
                partner = i;
            } else {
                other = i;
            }
        }
        // Tapping the same card twice toggles its selection off again.
        assertEquals(PairMode.PairResult.CardSelected, pairs.selectCard(0));
        assertEquals(PairMode.PairResult.CardUnselected, pairs.selectCard(0));
        pairs.selectCard(0);
        // A mismatch clears the selection, leaving firstSelected at -1, so the next tap starts a
        // new pair.
        assertEquals(PairMode.PairResult.WrongAnswer, pairs.selectCard(other));
        assertEquals(-1, pairs.firstSelected);
        pairs.selectCard(0);
        // A match stores the second card in lastMatched and marks the round answered on the shared
        // session.
        assertEquals(PairMode.PairResult.CorrectAnswer, pairs.selectCard(partner));
        assertEquals(partner, pairs.lastMatched);
        assertTrue(game.answered);
    }

    @Test
    public void theChoicesHoldTheRightAnswerOnce() {
        // The three choices must be distinct, and matches() must be true only at correctIndex.
        ChoiceMode choices = start(4, 0).getChoiceMode();
        assertEquals(3, new HashSet<>(choices.choices).size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == choices.correctIndex, game.currentPhrase().matches(choices.choices.get(i)));
        }
        // (correctIndex + 1) % 3 is another index than correctIndex, e.g. 2 gives 0; a wrong pick
        // sets wrongAnswered on the session.
        assertFalse(choices.selectChoice((choices.correctIndex + 1) % 3));
        assertTrue(game.wrongAnswered);
        assertTrue(choices.selectChoice(choices.correctIndex));
        assertTrue(game.answered);
    }

    @Test
    public void theLetterGridLaysTheWordAlongNeighbouringCells() {
        // A short word and a 25-letter one; for each, every cell of the path must appear once and
        // each step must move one row or one column, never diagonally, which the Manhattan
        // distance of 1 checks.
        for (String word : new String[] {"Haus", "abcdefghijklmnopqrstuvwxy"}) {
            LetterGrid grid = grid(word);
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < grid.wordCells.size(); i++) {
                LetterGrid.Cell cell = grid.wordCells.get(i);
                // indexOf returns the first equal cell, so finding it at i shows that no earlier
                // cell of the path repeats it.
                assertEquals(i, grid.wordCells.indexOf(cell));
                if (i > 0) {
                    LetterGrid.Cell previous = grid.wordCells.get(i - 1);
                    assertEquals(1, Math.abs(cell.row - previous.row) + Math.abs(cell.column - previous.column));
                }
                letters.append(grid.grid[cell.row][cell.column]);
            }
            // Reading the grid along the path must give the word back letter for letter, case
            // kept.
            assertEquals(word, letters.toString());
        }
    }

    @Test
    public void aSelectionGrowsByNeighboursAndIsCheckedAtTheWordsLength() {
        // A fresh session, so the score starts at 0.
        LetterGrid grid = grid("Haus");
        LetterGrid.Cell first = grid.wordCells.get(0);
        assertEquals(LetterGrid.SelectResult.LetterAdded, grid.select(first.row, first.column));
        // a cell not next to the last one is not taken
        grid.select((first.row + 2) % LetterGrid.Size, first.column);
        assertEquals("H", grid.enteredWord);
        // a selected cell cuts the selection back to before it
        grid.select(grid.wordCells.get(1).row, grid.wordCells.get(1).column);
        grid.select(grid.wordCells.get(1).row, grid.wordCells.get(1).column);
        assertEquals("H", grid.enteredWord);
        LetterGrid.SelectResult result = null;
        // Cells 1 to 3 complete "Haus" at the word's length of four, which is checked as correct:
        // 30 points, since no time has passed.
        for (LetterGrid.Cell cell : grid.wordCells.subList(1, 4)) {
            result = grid.select(cell.row, cell.column);
        }
        assertEquals(LetterGrid.SelectResult.CorrectAnswer, result);
        assertEquals(30, game.score);

        // the word's path backwards
        grid = grid("Haus");
        // From last cell to first the letters spell "suaH"; at four letters they are checked and
        // found wrong, costing 10, so the score carried over on the shared session goes from 30 to
        // 20.
        for (int i = 3; i >= 0; i--) {
            result = grid.select(grid.wordCells.get(i).row, grid.wordCells.get(i).column);
        }
        assertEquals(LetterGrid.SelectResult.WrongAnswer, result);
        assertEquals(20, game.score);
    }

    // the grid of a round whose phrase is the word
    private LetterGrid grid(String word) {
        Phrase phrase = new Phrase();
        phrase.setStudyText(new LocalizedText(word, ""));
        // Type 10 with ten copies of the phrase, so whichever of these rounds is played, its
        // phrase is the word; history starts empty.
        game.gameType = 10;
        game.phrases = new ArrayList<>(Collections.nCopies(10, phrase));
        game.history = new ArrayList<>();
        LetterGrid grid = game.getLetterGrid();
        grid.startRound();
        return grid;
    }
}
