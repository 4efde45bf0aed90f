package com.solrelia.common.sorting.comparators;

import com.solrelia.common.model.SearchEntry;

import java.util.Comparator;

// Unit results: in the order of the units
public class TertiaryComparator implements Comparator<SearchEntry> {
    @Override
    public int compare(SearchEntry lhs, SearchEntry rhs) {
        // Every entry needs a unit. Entries of units at the same position tie.
        return Integer.compare(lhs.getUnit().getPosition(), rhs.getUnit().getPosition());
    }
}
