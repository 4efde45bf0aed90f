/*
 * Checks a unit's statistics from recorded game results and from its phrases' progress: best score
 * and true answers, per-game maxima, total score, last date, the badge checks, and the learned
 * count and average.
 */
package com.solrelia.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

public class UnitStatsTest {

    /**
     * Builds a unit of count phrases with ids 1 to count and study texts "Wort 1" onward.
     */
    private static Unit unitOf(int count) {
        ArrayList<Phrase> phrases = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Phrase p = new Phrase();
            p.setId(i);
            p.setStudyText(new LocalizedText("Wort " + i, ""));
            phrases.add(p);
        }
        return new Unit(1, 1, 1, "Greetings", "", phrases);
    }

    @Test
    public void recordedGameResultsGiveBestScoresAndStars() {
        Unit unit = unitOf(4);
        // recordResult(score, nofTrueAnswers, gameMode, gameId, date)
        unit.recordResult(120, 7, 2, 4, new Date(1000));
        unit.recordResult(300, 5, 2, 2, new Date(2000));
        unit.recordResult(90, 9, 2, 4, new Date(3000));
        unit.recordResult(50, 0, 2, 0, new Date(4000));   // flash cards do not score

        // 300 comes from game 2 but 9 true answers from game 4, so the two bests are taken
        // separately across games.
        assertEquals(300, unit.getBestScore());
        assertEquals(9, unit.getBestNofTrueAnswers());
        // For game 4 the max keeps 120 over the later 90, and the best true answers keep 9 over 7.
        assertEquals(120, unit.getStatMax(4));
        assertEquals(9, unit.getStatBest(4));
        // 120 + 300 + 90 = 510; the 50 of the flash-card game is not added, yet that game's date
        // still sets the last date.
        assertEquals(510, unit.getTotalCount());
        assertEquals(new Date(4000), unit.getLastDate());

        assertTrue(unit.hasHighScore());          // best score >= 285
        assertFalse(unit.hasManyTrueAnswers());   // best true answers < 100
        assertFalse(unit.hasHighTotalScore());
        assertFalse(unit.isComplete());
        // Of the badge checks only the high score holds, which gives one badge.
        assertEquals(1, unit.countBadges());
    }

    @Test
    public void learnedPhrasesCountTowardsTheLevelAndTheAllLearnedStar() {
        Unit unit = unitOf(2);
        assertEquals(0, unit.countFull());
        for (int i = 0; i < Phrase.LEARNED_COUNT; i++) {
            unit.getPhrases().get(0).increaseProgress();
        }
        assertEquals(1, unit.countFull());
        // One of two phrases at full progress and one at 0 average to 0.5.
        assertEquals(0.5f, unit.getAverage(), 0.001f);
        for (int i = 0; i < Phrase.LEARNED_COUNT; i++) {
            unit.getPhrases().get(1).increaseProgress();
        }
        assertEquals(2, unit.countFull());
        // With both phrases learned the unit is complete, and that is its single badge.
        assertTrue(unit.isComplete());
        assertEquals(1, unit.countBadges());
    }
}
