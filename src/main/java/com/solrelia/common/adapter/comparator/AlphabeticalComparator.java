/*
 * Orders Translation entries by their text with compareToIgnoreCase, so "apple" and "Apple"
 * compare as equal.
 */
package com.solrelia.common.adapter.comparator;

import com.solrelia.common.model.Translation;

import java.util.Comparator;

// Dictionary entries by text, ignoring case
public class AlphabeticalComparator implements Comparator<Translation> {
    @Override
    public int compare(Translation lhs, Translation rhs) {
        return lhs.getText().compareToIgnoreCase(rhs.getText());
    }
}
