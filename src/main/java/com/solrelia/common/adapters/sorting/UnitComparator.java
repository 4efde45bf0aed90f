/*
 * Sorts units by last date, newest first; undated units come after all dated ones and compare
 * equal to each other.
 */
package com.solrelia.common.adapters.sorting;

import com.solrelia.common.model.Unit;

import java.util.Comparator;

// Most recently used unit first, units never used last
public class UnitComparator implements Comparator<Unit> {
    @Override
    public int compare(Unit lhs, Unit rhs) {
        if (lhs.getLastDate() == null) {
            return rhs.getLastDate() == null ? 0 : 1;
        }
        if (rhs.getLastDate() == null) {
            return -1;
        }
        // Comparing rhs to lhs reverses the order, so later dates sort first.
        return rhs.getLastDate().compareTo(lhs.getLastDate());
    }
}
