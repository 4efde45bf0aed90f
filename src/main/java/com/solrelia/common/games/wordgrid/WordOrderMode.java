/*
 * Runs the word-order game for the current phrase. The study text is split on single spaces and
 * shuffled, and each picked index appends that word to built, separated by spaces. When the number
 * of picks equals the number of words, built is checked against the phrase and scored through the
 * session. A wrong answer restores the original word order and clears the picks.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// word order mode
// the words of a phrase are shuffled and have to be put back in order
public class WordOrderMode
{
    private GameSession controller;

    public ArrayList<String> words = null;
    public String built = null;

    public ArrayList<Integer> pickedIndexes = new ArrayList<>();

    public WordOrderMode(GameSession controller)
    {
        this.controller = controller;
    }

    public void startRound()
    {
        reset();
    }

    public void nextRound()
    {
        reset();
    }

    private void reset()
    {
        built = "";
        words = shuffleWords();
        pickedIndexes.clear();
    }

    public WordResult pickWord(int wordIndex)
    {
        if ( built == null )
        {
            built = "";
        }

        // No space goes before the first word, so picking "a" and then "cat" builds "a cat".
        String space = (built.equals("")) ? "" : " ";
        String word = (words.get(wordIndex) != null) ? words.get(wordIndex) : "";

        built = String.format("%s%s%s", built, space, word);
        pickedIndexes.add(wordIndex);

        WordResult res = WordResult.WordAdded;

        // Picks are counted, not distinct words, so for an N-word phrase the Nth pick submits.
        if ( pickedIndexes.size() == words.size() )
        {
            Logger.debug(controller.currentPhrase().getStudyPart().getText() + " | " + built);

            if ( controller.currentPhrase().checkAnswer(built) )
            {
                controller.onCorrect(controller.currentPhrase());
                res = WordResult.CorrectAnswer;
            }
            else
            {
                words = new ArrayList<>(Arrays.asList(controller.currentPhrase().getStudyPart().getText().split(" ")));
                pickedIndexes.clear();

                controller.onWrong(controller.currentPhrase());

                res = WordResult.WrongAnswer;
            }
        }

        return res;
    }

    public void undoWord()
    {
        if ( pickedIndexes.size() == 0 )
        {
            return;
        }

        // get the last word
        int lastPickedIndex = pickedIndexes.get(pickedIndexes.size() - 1);
        String lastWord = words.get(lastPickedIndex);

        // remove word plus space from built
        int extra = (pickedIndexes.size() == 1) ? 0 : 1;
        built = built.substring(0, built.length() - lastWord.length() - extra);

        // remove last index from pickedIndexes
        pickedIndexes.remove(pickedIndexes.size() - 1);
    }

    public void restart()
    {
        built = "";
        // Unlike reset, restart lays the words out in their original order instead of shuffling
        // them.
        words = new ArrayList<>(Arrays.asList(controller.currentPhrase().getStudyPart().getText().split(" ")));
        pickedIndexes.clear();
    }

    private ArrayList<String> shuffleWords()
    {
        ArrayList<String> shuffled = new ArrayList<>(Arrays.asList(controller.currentPhrase().getStudyPart().getText().split(" ")));
        Collections.shuffle(shuffled);

        return shuffled;
    }

    public enum WordResult
    {
        WordAdded,
        CorrectAnswer,
        WrongAnswer,
    }
}
