/*
 * A search hit that holds only an id, a type, a score and match ranges. The text and object it
 * refers to are looked up on demand from UnitManager or PhraseCache, according to the type.
 * getText picks the text that the match ranges index into, and each lookup getter returns null
 * unless the type fits it.
 */
package com.solrelia.common.model;

import com.solrelia.common.managers.PhraseCache;
import com.solrelia.common.managers.UnitManager;

import java.util.ArrayList;

// A search result. Types: 1 native phrase text, 2 study phrase text,
// 3 dictionary study -> native, 4 dictionary native -> study, 5 unit title
public class SearchEntry {
    /**
     * This is a phrase id for types 1 and 2, a dictionary id for 3 and 4, and a unit id for 5.
     */
    private int id;
    private int type;
    private int score;
    /**
     * Starts empty, so getMatchIndex returns -1 until ranges are set.
     */
    private ArrayList<MatchRange> matchRanges = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDataId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<MatchRange> getMatchRanges() {
        return matchRanges;
    }

    public void setMatchRanges(ArrayList<MatchRange> matchRanges) {
        this.matchRanges = matchRanges;
    }

    // where the first match starts, -1 without a match
    public int getMatchIndex() {
        // Only the first range counts: ranges starting at 4 and at 10 give 4.
        return matchRanges.size() > 0 ? matchRanges.get(0).location : -1;
    }

    // the text the match ranges refer to
    public String getText() {
        switch (type) {
        case 1:
            return getPhrase().getTranslation().getText();
        case 2:
            return getPhrase().getWord().getText();
        case 3:
        // Both dictionary directions read the text of the Translation from getTranslation, which
        // uses a different PhraseCache method for each type.
        case 4:
            return getTranslation().getText();
        case 5:
            return getUnit().getSearchTitle();
        default:
            return null;
        }
    }

    public Phrase getPhrase() {
        if (type != 1 && type != 2) {
            return null;
        }
        return UnitManager.getInstance().getPhrase(id);
    }

    public Translation getTranslation() {
        if (type == 3) {
            return PhraseCache.getInstance().getPhrase(id);
        }
        else if (type == 4) {
            return PhraseCache.getInstance().getTranslation(id);
        }
        return null;
    }

    public Unit getUnit() {
        if (type != 5) {
            return null;
        }
        return UnitManager.getInstance().getUnit(id);
    }
}
