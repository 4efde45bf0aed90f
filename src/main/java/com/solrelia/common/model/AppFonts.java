/*
 * Holds the app's shared typefaces: four system sans-serif faces created once when the class
 * loads, and many alias fields, each pointing to one of them, so views reading different names
 * share the same four objects. Every field is public, static and not final, so assigning an alias
 * changes it for every later reader but leaves the other aliases as they were.
 */
package com.solrelia.common.model;

import android.graphics.Typeface;

// The app's typefaces, by the names the views use
public class AppFonts {
    public static Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);
    public static Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public static Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static Typeface bold = Typeface.create("sans-serif", Typeface.BOLD);

    /**
     * Each alias takes the reference at class load, so assigning regular later does not change the
     * aliases that were set from it.
     */
    public static Typeface regularFont = regular;
    public static Typeface lightFont = light;
    public static Typeface boldFont = bold;
    public static Typeface typeface = regular;
    public static Typeface textFont = regular;
    public static Typeface mainTypeface = regular;
    public static Typeface cardTypeface = regular;
    public static Typeface primary = regular;
    public static Typeface secondary = light;
    public static Typeface tagFont = light;
    public static Typeface tagLabelTypeface = light;
    public static Typeface cloudLabelTypeface = light;
    public static Typeface titleFont = medium;
    public static Typeface titleTypeface = medium;
    public static Typeface buttonTypeface = medium;
    public static Typeface heading = medium;
}
