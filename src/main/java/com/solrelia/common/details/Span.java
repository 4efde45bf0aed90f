/*
 * Pair of ints; the adapter reads start as the section and end as the item index.
 */
package com.solrelia.common.details;

public class Span {
    public Span(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int start;
    public int end;
}
