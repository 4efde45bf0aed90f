package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;
import com.solrelia.common.settings.AppSettings;

import java.util.ArrayList;
import java.util.Random;

/**
 * Hands out phrases of the source unit in random order without repeats, refilling from the unit
 * when nearly empty.
 */
public class PhraseQueue
{
    private Unit source;
    private Phrase current;
    private ArrayList<Phrase> queue;

    private int difficulty = 1;
    private int count;

    public PhraseQueue()
    {
        difficulty = 1;
        count = 0;
    }

    public void reset()
    {
        count = 0;
        current = null;

        refill();
    }

    private void refill()
    {
        if ( source == null ) return;

        // Replaces the whole queue, so a phrase still left in it is dropped. Without a source the
        // queue stays as it was.
        queue = source.getPhrasesWithin(1);
    }

    public void advance()
    {
        // With no phrases, count and current stay unchanged.
        if ( queue == null || queue.size() == 0 ) return;

        count++;

        readDifficulty();

        // random pick
        Random rand = new Random();
        int index = rand.nextInt(queue.size());
        current = queue.get(index);

        queue.remove(index);

        // grab more if nearly empty
        if ( queue.size() <= 1 )
        {
            refill();
        }
    }

    private void readDifficulty()
    {
        int mode = AppSettings.getInstance().getDifficultyMode();

        // Modes 1 and 2 fix the difficulty. Mode 3 picks 1 or 2 for each phrase. Other values keep
        // the last difficulty.
        if ( mode == 1 || mode == 2 )
        {
            difficulty = mode;
        }
        else if ( mode == 3 )
        {
            difficulty = (Math.random() >= 0.5) ? 1 : 2;
        }
    }

    public void setSource(Unit source)
    {
        this.source = source;
    }

    public Phrase getCurrent()
    {
        return current;
    }

    public int getDifficulty()
    {
        return difficulty;
    }

    public int getCount()
    {
        return count;
    }
}
