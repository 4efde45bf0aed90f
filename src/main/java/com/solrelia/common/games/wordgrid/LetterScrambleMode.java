/*
 * Runs the letter-rebuild game for the session's current phrase. answer holds the study text with
 * its letters shuffled, and each pick appends the letter at that index to typed. Once every
 * position has been picked, the answer is submitted automatically. A wrong submission swaps answer
 * for the unscrambled text and clears the picks; restart does the same and also pauses the session
 * timer.
 */
package com.solrelia.common.games.wordgrid;

import java.util.ArrayList;
import java.util.List;

// phrase rebuild mode
// take the phrase. scramble letters. rebuild it.
public class LetterScrambleMode
{
    private GameSession controller;

    /**
     * After a wrong answer or a restart, this holds the study text in its original order rather
     * than scrambled.
     */
    public String answer = null;
    public String typed = null;
    public ArrayList<Integer> pickedIndexes = new ArrayList<>();

    public boolean answered = false;
    public boolean hintShown = false;

    public LetterScrambleMode(GameSession controller)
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
        typed = "";
        answer = scramble();
        pickedIndexes.clear();

        answered = false;
    }

    public LetterResult pickLetter(int letterIndex)
    {
        typed += answer.substring(letterIndex, letterIndex+1);
        pickedIndexes.add(letterIndex);

        // The number of picks, not of distinct letters, triggers submission, so for a
        // five-character phrase the fifth pick submits.
        if ( pickedIndexes.size() == answer.length() )
        {
            return submitAnswer(typed);
        }

        return LetterResult.LetterAdded;
    }

    /**
     * The current phrase's checkAnswer decides correctness, and the result goes to the session,
     * which scores it and stops its timer.
     */
    public LetterResult submitAnswer(String word)
    {
        boolean correct = controller.currentPhrase().checkAnswer(word);
        answered = true;

        if ( correct )
        {
            controller.onCorrect(controller.currentPhrase());
            return LetterResult.CorrectAnswer;
        }
        else
        {
            answer = controller.currentPhrase().getStudyPart().getText();
            pickedIndexes.clear();

            controller.onWrong(controller.currentPhrase());

            return LetterResult.WrongAnswer;
        }
    }

    /**
     * Undo mirrors pickLetter: one character and one index come off together, so typed and
     * pickedIndexes keep the same length.
     */
    public void undoLetter()
    {
        if ( pickedIndexes.size() == 0 )
        {
            return;
        }

        // remove last character
        typed = typed.substring(0, typed.length() - 1);

        // remove last picked letter
        pickedIndexes.remove(pickedIndexes.size() - 1);
    }

    public void restart()
    {
        typed = "";
        answer = controller.currentPhrase().getStudyPart().getText();
        pickedIndexes.clear();

        controller.pause();
    }

    public String scramble()
    {
        String inputString = controller.currentPhrase().getStudyPart().getText();

        // Convert the string into a List
        List<Character> inputList = new ArrayList<Character>();
        for (char c : inputString.toCharArray())
        {
            inputList.add(c);
        }

        // Empty StringBuilder to fill up
        StringBuilder outputStringBuilder = new StringBuilder(inputString.length());
        // Each step removes a random remaining character, so every character, spaces included,
        // appears exactly once, in random order.
        while(inputList.size()!=0){
            int randPicker = (int)(Math.random()*inputList.size());
            outputStringBuilder.append(inputList.remove(randPicker));
        }


        return outputStringBuilder.toString();
    }

    public enum LetterResult
    {
        LetterAdded,
        CorrectAnswer,
        WrongAnswer,
    }
}
