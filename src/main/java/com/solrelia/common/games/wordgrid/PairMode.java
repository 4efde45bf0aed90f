/*
 * Runs the pair-matching game on cards built by the session. The first tap marks a card, and
 * tapping it again clears the mark. A different second card is compared with the first by phrase
 * and scored through the session. After a match the first card stays marked and lastMatched
 * records the second; a mismatch clears both.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.Phrase;

import java.util.ArrayList;

public class PairMode
{
    public enum PairResult
    {
        CardSelected,
        CardUnselected,
        CorrectAnswer,
        WrongAnswer,
    }

    /**
     * A value of -1 means no card is currently marked.
     */
    public int firstSelected;
    public int lastMatched;

    public ArrayList<Card> cards;

    GameSession controller;

    public PairMode(GameSession controller)
    {
        this.controller = controller;

        firstSelected = -1;
        lastMatched = -1;
        cards = null;
    }

    public void startRound()
    {
        firstSelected = -1;
        lastMatched = -1;

        cards = controller.buildCards();
    }

    public void nextRound()
    {
        firstSelected = -1;
        lastMatched = -1;

        // Cards are rebuilt when the session's block of phrases changes: at each cycle start, and
        // at the halfway round outside mode 2. For example, round 5 with ten phrases switches to
        // the second five.
        boolean changedCards =
                controller.isCycleStart() || ( (controller.mode != 2) && controller.isHalfway() );

        if ( changedCards )
        {
            cards = controller.buildCards();
        }
    }

    public PairResult selectCard(int index)
    {
        if ( firstSelected == index )
        {
            firstSelected = -1;
            return PairResult.CardUnselected;
        }
        else if ( firstSelected < 0 )
        {
            // first card selected
            firstSelected = index;
            return PairResult.CardSelected;
        }
        else
        {
            Phrase curPhrase = cards.get(index).getPhrase();
            // A study card and a native card built from the same Phrase form a pair;
            // Phrase.matches decides it.
            boolean correct = curPhrase.matches(cards.get(firstSelected).getPhrase());

            if ( correct )
            {
                controller.onCorrect(curPhrase);
            }
            else
            {
                controller.onWrong(curPhrase);
            }

            if ( correct )
            {
                lastMatched = index;
            }
            else
            {
                // wrong pair
                lastMatched = -1;

                // reset first selected card
                firstSelected = -1;
            }

            return (correct ? PairResult.CorrectAnswer : PairResult.WrongAnswer);
        }
    }
}
