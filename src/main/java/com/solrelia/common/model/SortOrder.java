package com.solrelia.common.model;

// Sort orders of the word selection, as stored by AppSettings.getSortOrder()
public class SortOrder {
    /**
     * Saved settings hold these ints, so changing a value changes what stored orders mean.
     */
    public static final int ALPHABETICAL = 0;
    public static final int FREQUENCY = 1;
    public static final int RANDOM = 2;
}
