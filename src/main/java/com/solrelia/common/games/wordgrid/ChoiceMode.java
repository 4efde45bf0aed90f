/*
 * Builds a three-option multiple choice for the session's current phrase and scores a pick through
 * the session's onCorrect or onWrong. Each round draws three distinct phrases from the selected
 * unit, makes sure the current phrase is among them, and records its position in correctIndex.
 * choiceCount is then derived from choiceSize and the session mode, and MemoriaMode changes
 * choiceSize on the shared instance to vary its stages.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;

import java.util.ArrayList;
import java.util.Random;

// multiple choice mode: the current phrase has to be picked among three options.
public class ChoiceMode
{
    private GameSession controller;

    public int correctIndex;
    public int choiceSize;

    public ArrayList<Phrase> choices;

    public int choiceCount;

    public ChoiceMode(GameSession controller)
    {
        this.controller = controller;
        correctIndex = 0;
        choices = new ArrayList<>();
        choiceSize = 3;
    }

    public void startRound()
    {
        buildChoices();
        pickChoiceCount();
    }

    public void nextRound()
    {
        buildChoices();
        pickChoiceCount();
    }

    public boolean selectChoice(int index)
    {
        // Correctness comes from Phrase.matches on the chosen option, not from comparing index
        // with correctIndex.
        boolean correct = controller.currentPhrase().matches(choices.get(index));

        if ( correct )
        {
            controller.onCorrect(controller.currentPhrase());
        }
        else
        {
            controller.onWrong(controller.currentPhrase());
        }

        return correct;
    }

    private void buildChoices()
    {
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        ArrayList<Phrase> newChoices = new ArrayList<>();

        ArrayList<Phrase> pool = new ArrayList<>(unit.getPhrases());
        Random rand = new Random();

        // Removing each drawn phrase from the pool keeps the three options distinct, which needs
        // at least three phrases in the unit.
        for ( int i = 0 ; i < 3 ; i++ )
        {
            int index = Math.abs(rand.nextInt()) % pool.size();
            newChoices.add(pool.get(index));
            pool.remove(index);
        }

        int index = newChoices.indexOf(controller.currentPhrase());

        if ( index == -1 )
        {
            // random position for the current phrase
            correctIndex = Math.abs(rand.nextInt()) % 3;

            // replace
            newChoices.set(correctIndex, controller.currentPhrase());
        }
        else
        {
            correctIndex = index;
        }

        choices = new ArrayList<Phrase>(newChoices);
    }

    private void pickChoiceCount()
    {
        Random rand = new Random();

        // This reduces to: outside mode 2, or in mode 2 while choiceSize is still 3, choiceCount
        // is 1 or 2 at random; otherwise it copies choiceSize, e.g. 1 after MemoriaMode's third
        // stage.
        if ( (choiceSize == 3 && controller.mode == 2) ||
                controller.mode != 2)
        {
            choiceCount = (Math.abs(rand.nextInt()) % 2 == 0) ? 1 : 2;
        }
        else
        {
            choiceCount = choiceSize;
        }
    }
}
