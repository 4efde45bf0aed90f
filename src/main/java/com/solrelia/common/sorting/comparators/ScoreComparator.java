/*
 * Orders search entries by descending score by swapping the arguments to Integer.compare; scores 5
 * and 9 put the 9 first.
 */
package com.solrelia.common.sorting.comparators;

import com.solrelia.common.model.SearchEntry;

import java.util.Comparator;

// Search results, higher score first
public class ScoreComparator implements Comparator<SearchEntry> {
    @Override
    public int compare(SearchEntry lhs, SearchEntry rhs) {
        return Integer.compare(rhs.getScore(), lhs.getScore());
    }
}
