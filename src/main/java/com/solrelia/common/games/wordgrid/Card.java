package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.PhraseSide;

public class Card
{
    private Phrase phrase;
    private PhraseSide kind;
    
    public Card(Phrase phrase, PhraseSide kind)
    {
        this.phrase = phrase;
        this.kind = kind;
    }
    
    public Phrase getPhrase()
    {
        return phrase;
    }

    public PhraseSide getKind()
    {
        return kind;
    }
}
