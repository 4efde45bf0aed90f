package com.solrelia.common.activity;

// Flags a screen clears once it has been brought up to date
public class ScreenState {
    /**
     * Static, so shared by every screen and reset only when the process restarts.
     */
    public static boolean needsRefresh = false;
    public static boolean needsUpdate = false;
}
