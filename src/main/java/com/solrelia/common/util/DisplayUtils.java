/*
 * Reads screen facts from the application context. It decides whether the device counts as a
 * tablet from the physical diagonal, which is computed once and cached in a static field.
 */
package com.solrelia.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solrelia.common.PHMyApplication;

public class DisplayUtils {
    /**
     * Zero marks the value as not yet computed.
     */
    private static double diagonalInches = 0;

    public static boolean isTablet() {
        // For example, 1080x1920 pixels at 480 dpi gives about 4.59 inches, which is not a tablet.
        return getDiagonalInches() >= 6.7;
    }

    public static boolean isPortrait() {
        return PHMyApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float getDensity() {
        return PHMyApplication.getContext().getResources().getDisplayMetrics().density;
    }

    public static double getDiagonalInches() {

        if (diagonalInches == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) PHMyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            double dens = displayMetrics.densityDpi;

            // Each side in pixels divided by densityDpi gives inches, and the hypotenuse of the
            // two is the diagonal. For example, 2.25 and 4 give the square root of 21.06, about
            // 4.59.
            diagonalInches = Math.sqrt(Math.pow(width / dens, 2) + Math.pow(height / dens, 2));
        }
        return diagonalInches;
    }

    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Returns the model alone when it already starts with the manufacturer, so the name is not
        // doubled.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return String.format("%s %s", manufacturer, model);
        }
    }
}
