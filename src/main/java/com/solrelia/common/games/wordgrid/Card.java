/*
 * One face of a matching card: each Phrase yields two cards, one for the study language and one
 * for the native language, so a pair is found by comparing the cards' phrases.
 */
package com.solrelia.common.games.wordgrid;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.language.LanguageType;

public class Card
{
    private Phrase phrase;
    private LanguageType kind;
    
    public Card(Phrase phrase, LanguageType kind)
    {
        this.phrase = phrase;
        this.kind = kind;
    }
    
    public Phrase getPhrase()
    {
        return phrase;
    }

    public LanguageType getKind()
    {
        return kind;
    }
}
