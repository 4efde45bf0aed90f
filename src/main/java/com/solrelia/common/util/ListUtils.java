package com.solrelia.common.util;

import java.util.List;

public class ListUtils {

    // Removes the element itself (by reference), not an index
    public static void remove(Object item, List list) {
        for (int i = 0; i < list.size(); i++) {
            // Compares by identity, so an equal but distinct element stays; only the first match
            // is removed.
            if (list.get(i) == item) {
                list.remove(i);
                return;
            }
        }
    }
}
