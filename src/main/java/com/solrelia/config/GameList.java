package com.solrelia.config;

// Ids of the games, in the order the game selection shows them
public class GameList {
    /**
     * The ids are not contiguous: 8 and 9 are absent.
     */
    public static final int[] gameIds = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14};
    // the same list under the names other callers use
    public static final int[] ids = gameIds;
    public static final int[] gameTypeIds = gameIds;
}
