package com.solrelia.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrelia.common.model.SearchEntry;

import org.junit.Test;

import java.util.ArrayList;

public class SearchIndexManagerTest extends ShippedDataTest {

    private static ArrayList<Integer> ids(ArrayList<SearchEntry> entries) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (SearchEntry e : entries) {
            ids.add(e.getId());
        }
        return ids;
    }

    @Test
    public void findsPhrasesDictionaryEntriesAndUnits() {
        SearchIndexManager search = SearchIndexManager.getInstance();

        // the start of a word of the study text ("Wie heißt du?") or of the native text ("Good evening!")
        assertTrue(ids(search.search("hei", 2)).contains(6));
        // Matching ignores case: "Even" finds "evening" and "hei" finds "heißt".
        assertTrue(ids(search.search("Even", 1)).contains(3));

        // more than four letters: looked up by "morg", then kept only where a word starts with "morgen"
        ArrayList<SearchEntry> morgen = search.search("morgen", 2);
        // Exactly two: no other shipped entry has a word starting with "morgen".
        assertEquals(2, morgen.size());
        assertTrue(ids(morgen).contains(2));    // Guten Morgen!
        assertTrue(ids(morgen).contains(11));   // Bis morgen!

        // The lower-case query finds the capitalised entry as the first result.
        SearchEntry coffee = search.search("kaffee", 3).get(0);
        assertEquals(1007, coffee.getId());
        assertEquals("Kaffee", coffee.getTranslation().getText());

        ArrayList<SearchEntry> units = search.search("shop", 5);
        // "shop" matches only as the start of the title "Shopping".
        assertEquals(1, units.size());
        assertEquals("Shopping", units.get(0).getUnit().getTitle());
    }
}
