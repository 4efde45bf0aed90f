/*
 * Checks how answers move a phrase's progress: three right answers make it learned, and a wrong
 * answer then unlearns it, with four wrong answers in all bringing it back to 0. It also checks
 * that replaying dated answers through addDate and removeDate gives the same progress as answering
 * live.
 */
package com.solrelia.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class PhraseProgressTest {

    @Test
    public void rightAnswersRaiseProgressUntilLearnedAndWrongOnesLowerIt() {
        Phrase p = new Phrase();
        assertEquals(0f, p.getProgress(), 0f);

        // increaseProgress returns true only on the step that makes the phrase learned.
        assertFalse(p.increaseProgress());
        assertFalse(p.increaseProgress());
        assertTrue(p.getProgress() > 0f && p.getProgress() < 1f);
        assertTrue(p.increaseProgress());       // becomes learned
        assertEquals(1f, p.getProgress(), 0f);
        assertFalse(p.increaseProgress());      // stays learned
        assertEquals(1f, p.getProgress(), 0f);

        // decreaseProgress returns true only for the step out of the learned state; the next three
        // take progress from below 1 down to 0.
        assertTrue(p.decreaseProgress());       // no longer learned
        assertTrue(p.getProgress() < 1f);
        assertFalse(p.decreaseProgress());
        assertFalse(p.decreaseProgress());
        assertFalse(p.decreaseProgress());
        assertEquals(0f, p.getProgress(), 0f);
        assertTrue(p.getLastAnswerDate() != null);
    }

    @Test
    public void replayedLogGivesTheSameProgress() {
        // Eleven answers, right and wrong mixed, so both directions are compared after every
        // answer.
        boolean[] answers = {true, true, false, true, true, true, false, true, false, false, true};
        Phrase live = new Phrase();
        Phrase replayed = new Phrase();
        replayed.addDate(new Date(0));          // history from an earlier load
        // The reset must clear the earlier date, since the replay is compared with a live phrase
        // that starts at 0.
        replayed.resetUserData();
        Date last = null;
        for (int i = 0; i < answers.length; i++) {
            // Dates rise by 1,000,000 ms per answer, so the last one is 11,000,000 ms, and
            // getLastAnswerDate must return it.
            Date date = new Date(1000000L * (i + 1));
            if (answers[i]) {
                live.increaseProgress();
                replayed.addDate(date);
            } else {
                live.decreaseProgress();
                replayed.removeDate(date);
            }
            last = date;
            assertEquals("after answer " + i, live.getProgress(), replayed.getProgress(), 0f);
        }
        assertEquals(last, replayed.getLastAnswerDate());
    }
}
