/*
 * Uses the same selection steps as PairMode over cards built by the session, but rebuilds the
 * cards at the halfway round in every mode and exposes a fixed pick limit of 7. The first tap
 * marks a card, and tapping it again unmarks it. A different second card is matched against the
 * first by phrase and scored through the session.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.Phrase;

import java.util.ArrayList;

public class SelectionMode
{
    public enum SelectionResult
    {
        CardSelected,
        CardUnselected,
        CorrectAnswer,
        WrongAnswer,
    }

    public ArrayList<Card> cards;

    public int lastMatched;
    public int firstSelected;

    private int pickLimit;

    private GameSession controller;

    public SelectionMode(GameSession controller)
    {
        this.controller = controller;

        pickLimit = 7;
        lastMatched = -1;
        firstSelected = -1;
        cards = null;
    }

    public void startRound()
    {
        lastMatched = -1;
        
        firstSelected = -1;

        cards = controller.buildCards();
    }

    public void nextRound()
    {
        lastMatched = -1;
        firstSelected = -1;

        // In mode 2, with five phrases, halfway is round 2 of each block of five, so the same five
        // phrases are dealt again in a new shuffle.
        boolean changedCards = controller.isCycleStart() || controller.isHalfway();

        if ( changedCards )
        {
            cards = controller.buildCards();
        }
    }

    public int getPickLimit() { return pickLimit; }

    public SelectionResult selectCard(int position)
    {
        if ( firstSelected == position )
        {
            firstSelected = -1;

            return SelectionResult.CardUnselected;
        }
        else if ( firstSelected < 0 )
        {
            firstSelected = position;
            return SelectionResult.CardSelected;
        }
        else
        {
            Phrase curPhrase = cards.get(position).getPhrase();
            boolean correct = curPhrase.matches(cards.get(firstSelected).getPhrase());

            if ( correct == true )
            {
                controller.onCorrect(curPhrase);
            }
            else
            {
                controller.onWrong(curPhrase);
            }

            // A match keeps firstSelected, so that card stays marked; a mismatch clears it, so the
            // next tap starts a new pair.
            if ( correct )
            {
                lastMatched = position;
            }
            else
            {
                // wrong pairs
                lastMatched = -1;
                firstSelected = -1;
            }

            return correct ? SelectionResult.CorrectAnswer : SelectionResult.WrongAnswer;
        }
    }
}
