/*
 * Shows either the session's current phrase or a random phrase from the selected unit, each about
 * half the time, and scores the player's yes or no through the session.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;

import java.util.Random;

// shows a phrase that may or may not be the current one
// the player answers true or false
public class TrueFalseMode 
{
    public Phrase expected;
    private GameSession session;

    public TrueFalseMode(GameSession session)
    {
        this.session = session;
    }

    public void startRound()
    {
        pickExpected();
    }

    public void nextRound()
    {
        pickExpected();
    }

    public boolean answer(boolean yes)
    {
        // The comparison is by object identity. The answer is right when yes equals whether
        // expected is the same object as the current phrase; for example, a different phrase
        // answered with no is correct.
        boolean correct = ( (expected == session.currentPhrase()) == yes );


        if ( correct )
        {
            session.onCorrect(session.currentPhrase());
        }
        else
        {
            session.onWrong(session.currentPhrase());
        }

        return correct;
    }

    private void pickExpected()
    {
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        // The index is drawn even when the current phrase ends up being used, and the draw needs
        // the unit to hold at least one phrase.
        int randomSecondIndex = new Random().nextInt(unit.getPhrases().size());

        boolean useCorrectAnswer = Math.random() > 0.5;

        expected = useCorrectAnswer ? session.currentPhrase() : unit.getPhrases().get(randomSecondIndex);
    }
}
