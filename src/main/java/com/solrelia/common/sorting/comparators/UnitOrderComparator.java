/*
 * Sorts units by ascending position; Integer.compare avoids the overflow that subtracting
 * positions could cause.
 */
package com.solrelia.common.sorting.comparators;

import com.solrelia.common.model.Unit;

import java.util.Comparator;

// Units by position, ascending
public class UnitOrderComparator implements Comparator<Unit> {
    @Override
    public int compare(Unit lhs, Unit rhs) {
        return Integer.compare(lhs.getPosition(), rhs.getPosition());
    }
}
