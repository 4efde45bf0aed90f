/*
 * Start and length of one match within the text an entry refers to.
 */
package com.solrelia.common.model;

public class MatchRange {
    public int location;
    public int length;

    public MatchRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
