/*
 * Orders search entries by text length, then by text ignoring case; "Hi" comes before "ant", and
 * "ant" before "Bee".
 */
package com.solrelia.common.sorting.comparators;

import com.solrelia.common.model.SearchEntry;

import java.util.Comparator;

// Dictionary results: shorter text first, then alphabetical
public class SecondaryComparator implements Comparator<SearchEntry> {
    @Override
    public int compare(SearchEntry lhs, SearchEntry rhs) {
        String l = lhs.getText();
        String r = rhs.getText();
        if (l.length() != r.length()) {
            return Integer.compare(l.length(), r.length());
        }
        return l.compareToIgnoreCase(r);
    }
}
