/*
 * Picks fixed colours from four progress bands and from the three signs of a change.
 */
package com.solrelia.common.model;

// Colours for values: progress from red to green, changes by their sign
public class ValueColors {

    public static int colorForProgress(float progress) {
        // The bands are 1 or more, 0.66 up to 1, 0.33 up to 0.66, and below 0.33. So 0.5 takes the
        // third colour, and negatives take the last.
        if (progress >= 1.0f) {
            return 0xFF1BBC9C;
        }
        else if (progress >= 0.66f) {
            return 0xFF9C7ED1;
        }
        else if (progress >= 0.33f) {
            return 0xFFF5A623;
        }
        return 0xFFEF645C;
    }

    public static int colorFor(int delta) {
        if (delta > 0) {
            return 0xFF1BBC9C;
        }
        else if (delta < 0) {
            return 0xFFEF645C;
        }
        // Zero gets the neutral colour.
        return 0xFF919191;
    }
}
