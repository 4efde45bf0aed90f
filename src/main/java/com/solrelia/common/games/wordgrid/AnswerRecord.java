/*
 * Pairs a phrase with the outcome of answering it; GameSession appends one of these to its history
 * for each recorded answer.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.AnswerState;
import com.solrelia.common.model.Phrase;

public class AnswerRecord
{
    private Phrase phrase;
    private AnswerState result;
    
    public AnswerRecord(Phrase phrase, AnswerState result)
    {
        this.phrase = phrase;
        this.result = result;
    }
}
