/*
 * Holds the state of one game session: the phrases in play, the round counter, the score, the
 * answer history and a one-second timer. startRound picks 5 phrases in mode 2 or 10 otherwise,
 * starts the timer and starts the mode object that matches gameType. nextRound advances the round,
 * restarts the timer and moves that mode on. Mode objects are created lazily and cached, and they
 * call back into onCorrect and onWrong, which score against the seconds elapsed and stop the
 * timer.
 */
package com.solrelia.common.games.wordgrid;

import android.os.Handler;

import com.solrelia.common.managers.StudyTimer;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.AnswerState;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Unit;
import com.solrelia.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class GameSession
{
    // timer
    private boolean timerRunning = true;
    /**
     * Built with the no-argument constructor, this Handler binds to the looper of the thread that
     * creates the session, so ticks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every second while timerRunning is set. The flag is checked again after tick
     * because tick itself stops the timer once 30 seconds have passed.
     */
    private Runnable tickTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (!timerRunning) return;

            tick();

            if (timerRunning) handler.postDelayed(this, 1000);
        }
    };

    /**
     * Mode 0 plays ten rounds, mode 1 runs until the first wrong answer and renews phrases every
     * ten rounds, and mode 2 uses five phrases and ends when MemoriaMode finishes.
     */
    public int mode = 0;
    /**
     * Code that resetMode and startMode switch on; pickPhrases also passes it to getPhrasesWithin
     * to choose the usable phrases.
     */
    public int gameType = 4;
    protected ArrayList<Phrase> phrases = null;

    public ArrayList<AnswerRecord> history = null;

    /**
     * Seconds since the timer last started; it never passes 30 because tick stops the timer there.
     */
    private int secondsElapsed = 0;

    public int score = 0;
    /**
     * Points from the most recent scored answer: 30 minus the elapsed seconds, or -10 for a wrong
     * one.
     */
    public int lastPoints = 0;
    public int correctCount = 0;
    public boolean wrongAnswered = false;
    public boolean answered = false;
    public boolean hintUsed = false;

    public int round = 0;

    private ChoiceMode choiceMode;
    private WordOrderMode wordOrderMode;
    private LetterScrambleMode letterScrambleMode;
    private PairMode pairMode;
    private SelectionMode selectionMode;
    private TrueFalseMode trueFalseMode;
    private LetterGrid letterGrid;
    private MemoriaMode memoriaMode;

    public void resetElapsed()
    {
        secondsElapsed = 0;
    }

    /**
     * This must run before nextRound or currentPhrase, since it fills phrases and history. The
     * phrase list is set before resetMode so that the mode builds its round from the new list.
     */
    public void startRound()
    {
        round = 0;

        wrongAnswered = false;
        answered = false;
        hintUsed = false;
        score = 0;
        lastPoints = 0;
        correctCount = 0;

        history = new ArrayList<AnswerRecord>();

        if ( mode == 2 )
        {
            phrases = pickPhrases(5);
        }
        else
        {
            phrases = pickPhrases(10);
        }

        startTimer();

        resetMode();
    }

    public void pause()
    {
        stopTimer();
    }

    /**
     * Only mode 1 replaces the phrase list, drawing ten new phrases whenever the round reaches a
     * multiple of the list size, e.g. round 10 or 20.
     */
    public void nextRound()
    {
        if ( mode == 1 )
        {
            round++;

            if ( isCycleStart() )
            {
                phrases = pickPhrases(10);
            }
        }
        else if ( mode == 0 )
        {
            round++;
        }
        else if ( mode == 2 )
        {
            round++;
        }

        // Per-round flags are cleared here, but score and correctCount carry over for the whole
        // session.
        wrongAnswered = false;
        answered = false;
        hintUsed = false;

        startTimer();

        startMode();
    }

    /**
     * Mode 0 ends at round 9, the tenth phrase; mode 1 ends after any wrong answer; mode 2 defers
     * to MemoriaMode; any other mode counts as over.
     */
    public boolean isGameOver()
    {
        if ( mode == 0 )
        {
            return (round == 9);
        }
        else if ( mode == 1 )
        {
            return wrongAnswered;
        }
        else if ( mode == 2 )
        {
            return memoriaMode.isFinished();
        }

        return true;
    }

    /**
     * With ten phrases this holds at rounds 5, 15, 25 and so on; with five phrases, at rounds 2,
     * 7, 12, since 5/2 is 2.
     */
    public boolean isHalfway()
    {
        return ( round % phrases.size() == phrases.size()/2 );
    }

    public boolean isCycleStart()
    {
        return ( round % phrases.size() == 0 );
    }

    /**
     * Sorts the unit's phrases for gameType by ascending progress and takes up to half the
     * requested count from the front while their progress stays below 1. It fills the rest at
     * random from what remains and shuffles the result. It returns null when fewer phrases exist
     * than requested.
     */
    public ArrayList<Phrase> pickPhrases(int numPhrases)
    {
        ArrayList<Phrase> newPhrases = new ArrayList<Phrase>();

        Unit unit = UnitManager.getInstance().getSelectedUnit();

        // pick phrases according to their progress

        // get all phrases of the game type
        ArrayList<Phrase> allPhrases = unit.getPhrasesWithin(gameType);

        // Ascending order means that once one phrase has progress of at least 1, every later one
        // does too, so the first loop below can stop at the first such phrase.
        Collections.sort(allPhrases, new Comparator<Phrase>()
        {
            @Override
            public int compare(Phrase p1, Phrase p2)
            {
                return compareProgress(p1,p2);
            }

            public int compareProgress(Phrase phrase1, Phrase phrase2)
            {
                if (phrase1.getProgress() == phrase2.getProgress())
                    return 0;
                else if (phrase1.getProgress() < phrase2.getProgress())
                    return -1;
                else
                    return 1;
            }
        });

        if ( numPhrases > allPhrases.size() )
        {
            Logger.error("numPhrases can't be more than phrases.size(). phrases.size: " + allPhrases.size() + " numPhrases: " + numPhrases);
            return null;
        }

        // up to half of the phrases come from the least learned ones
        int easyCount = numPhrases/2;

        // Example: 10 requested with only 3 phrases under progress 1, so this loop takes those 3
        // and the random loop below picks the remaining 7.
        int i = 0;
        while ( i < easyCount )
        {
            Phrase phrase = allPhrases.get(i);

            if ( phrase.getProgress() < 1.0f )
            {
                newPhrases.add(phrase);
                i++;
            }
            else
            {
                break;
            }
        }

        // Dropping the taken phrases from the front of the list keeps the random draw from picking
        // them a second time.
        allPhrases.subList(0, newPhrases.size()).clear();

        Random rand = new Random();

        while ( i < numPhrases )
        {
            int index = rand.nextInt(allPhrases.size());
            newPhrases.add(allPhrases.get(index));

            allPhrases.remove(index);

            i++;
        }

        Collections.shuffle(newPhrases);

        return newPhrases;
    }

    public void shufflePhrases()
    {
        Collections.shuffle(phrases);
    }

    /**
     * Turns a block of phrases into shuffled cards, one study card and one native card per phrase.
     * Five phrases use all of them. Ten phrases use indexes 0-4 when round % 10 is 0-4 and indexes
     * 5-9 otherwise, e.g. round 13 uses 0-4 and round 17 uses 5-9. Any other size gives an empty
     * list.
     */
    public ArrayList<Card> buildCards()
    {
        int startIndex = 0;
        int endIndex = 0;

        if ( phrases.size() == 5 )
        {
            startIndex = 0;
            endIndex = phrases.size();
        }
        else if ( phrases.size() == 10 )
        {
            boolean first = (round % 10 < 5);

            startIndex = (first) ? 0 : 5;
            endIndex = (first) ? 5 : 10;
        }
        else
        {
            endIndex = 0;
        }

        ArrayList<Card> cards = new ArrayList<Card>();

        for (int i = startIndex ; i < endIndex ; i++)
        {
            Phrase entry = phrases.get(i);

            Card phrase = new Card(entry, LanguageType.Study);
            Card translation = new Card(entry, LanguageType.Native);

            cards.add(phrase);
            cards.add(translation);
        }

        Collections.shuffle(cards);

        return cards;
    }


    /**
     * Resets the count to zero and schedules the first tick one second later.
     */
    public void startTimer()
    {
        if ( handler != null )
        {
            timerRunning = true;
            secondsElapsed = 0;
            handler.postDelayed(tickTask, 1000);
        }
    }

    public void stopTimer()
    {
        timerRunning = false;

        // Removing all callbacks and messages drops the pending tick, so nothing fires after a
        // stop.
        handler.removeCallbacksAndMessages(null);
    }

    public void tick()
    {
        secondsElapsed++;

        // Stopping here caps secondsElapsed at 30, so a correct answer never earns fewer than 0
        // points.
        if ( secondsElapsed > 29)
        {
            stopTimer();
        }
    }

    public Phrase currentPhrase()
    {
        // This expects five phrases in mode 2 and ten otherwise; for example, round 12 in mode 0
        // or 1 gives index 2.
        int index = (mode == 2) ? round % 5 : round % 10;

        return phrases.get(index);
    }

    /**
     * Each getter builds its mode once and then reuses it, so a mode's fields, such as the
     * choiceSize that MemoriaMode sets, persist across the rounds of this session.
     */
    public ChoiceMode getChoiceMode()
    {
        if ( choiceMode == null )
        {
            choiceMode = new ChoiceMode(this);
        }

        return choiceMode;
    }

    public WordOrderMode getWordMode()
    {
        if ( wordOrderMode == null )
        {
            wordOrderMode = new WordOrderMode(this);
        }

        return wordOrderMode;
    }

    public LetterScrambleMode getLetterMode()
    {
        if ( letterScrambleMode == null )
        {
            letterScrambleMode = new LetterScrambleMode(this);
        }

        return letterScrambleMode;
    }

    public PairMode getPairMode()
    {
        if ( pairMode == null )
        {
            pairMode = new PairMode(this);
        }

        return pairMode;
    }

    public SelectionMode getSelectMode()
    {
        if ( selectionMode == null )
        {
            selectionMode = new SelectionMode(this);
        }

        return selectionMode;
    }

    public TrueFalseMode getTrueFalseMode()
    {
        if ( trueFalseMode == null )
        {
            trueFalseMode = new TrueFalseMode(this);
        }

        return trueFalseMode;
    }


    public LetterGrid getLetterGrid()
    {
        if ( letterGrid == null )
        {
            letterGrid = new LetterGrid(this);
        }

        return letterGrid;
    }

    public MemoriaMode getMemoriaMode()
    {
        if ( memoriaMode == null )
        {
            memoriaMode = new MemoriaMode(this);
        }

        return memoriaMode;
    }

    /**
     * Called only from startRound; a gameType with no case here starts no mode.
     */
    public void resetMode()
    {
        switch ( gameType )
        {
            case 4:
            case 6:
                getChoiceMode().startRound();
                break;
            case 3:
            case 5:
                getWordMode().startRound();
                break;
            case 11:
            case 12:
                getLetterMode().startRound();
                break;
            case 10:
                getLetterGrid().startRound();
                break;
            case 2:
                getPairMode().startRound();
                break;
            case 13:
                getSelectMode().startRound();
                break;
            case 14:
                getMemoriaMode().startRound();
                break;
            case 7:
                getTrueFalseMode().startRound();
                break;
        }
    }

    /**
     * Called from nextRound for every later round, using the same type-to-mode mapping as
     * resetMode.
     */
    public void startMode()
    {
        switch ( gameType )
        {
            case 4:
            case 6:
                getChoiceMode().nextRound();
                break;
            case 3:
            case 5:
                getWordMode().nextRound();
                break;
            case 11:
            case 12:
                getLetterMode().nextRound();
                break;
            case 10:
                getLetterGrid().nextRound();
                break;
            case 2:
                getPairMode().nextRound();
                break;
            case 13:
                getSelectMode().nextRound();
                break;
            case 14:
                getMemoriaMode().nextRound();
                break;
            case 7:
                getTrueFalseMode().nextRound();
                break;
        }
    }

    public int getRound()
    {
        return round;
    }

    /**
     * A clean answer, with no hint and no earlier wrong try this round, scores 30 minus the
     * elapsed seconds (e.g. 18 points at 12 seconds) and is reported to StudyTimer. A hinted
     * answer is only recorded as Hint. After a wrong try nothing is recorded, because onWrong
     * already recorded it.
     */
    public void onCorrect(Phrase phrase)
    {
        if ( !hintUsed && !wrongAnswered )
        {
            lastPoints = 30 - secondsElapsed;
            score += lastPoints;

            correctCount++;

            StudyTimer.getInstance().recordPhraseAnswer(phrase, true);

            history.add(new AnswerRecord(phrase, AnswerState.Correct));
        }

        if ( !wrongAnswered && hintUsed )
        {
            history.add(new AnswerRecord(phrase, AnswerState.Hint));
        }

        answered = true;
        stopTimer();
    }

    public void onWrong(Phrase phrase)
    {
        // Only the first wrong try of a round is recorded and reported, but every wrong try still
        // costs 10 points.
        if ( !wrongAnswered )
        {
            StudyTimer.getInstance().recordPhraseAnswer(phrase, false);

            history.add(new AnswerRecord(phrase, AnswerState.Wrong));
        }

        lastPoints = -10;
        score -= 10;
        wrongAnswered = true;

        stopTimer();
    }
}
