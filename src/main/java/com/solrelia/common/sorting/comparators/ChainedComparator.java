/*
 * Combines comparators in the order given: the first comparator compares each pair, and later ones
 * are asked only to break its ties.
 */
package com.solrelia.common.sorting.comparators;

import java.util.Comparator;

// The first comparator that tells the two apart decides
public class ChainedComparator<T> implements Comparator<T> {
    private Comparator<T>[] comparators;

    @SafeVarargs
    public ChainedComparator(Comparator<T>... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(T lhs, T rhs) {
        for (Comparator<T> c : comparators) {
            int result = c.compare(lhs, rhs);
            if (result != 0) {
                return result;
            }
        }
        // All comparators equal, or none given, yields 0.
        return 0;
    }
}
