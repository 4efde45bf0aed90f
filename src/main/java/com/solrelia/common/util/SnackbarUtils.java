/*
 * Helpers that restyle and time an existing Snackbar by reaching into its root view and the
 * TextView with id snackbar_text. compactLayout shrinks the bar to a fixed 48dp height with
 * pulled-in text margins. setIcon puts a drawable to the left of that text, setTitleAndMessage
 * replaces the text with a bold title line over a message line, and dismissAfter hides the bar
 * after a delay. Each styling method quietly returns when the snackbar, its view or the text view
 * is missing, so they can be applied in any order to the same bar.
 */
package com.solrelia.common.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelia.common.PHMyApplication;
import com.solrelia.phrases.R;

import java.util.Timer;
import java.util.TimerTask;

public class SnackbarUtils {

    /**
     * Pixel sizes are computed once from the display density when the class loads, e.g. density 2
     * gives a 96px bar and 80px icons.
     */
    private static final float density = DisplayUtils.getDensity();
    private static final int snackbarHeight = (int) (48 * density);
    private static final int iconSize = (int) (40 * density);

    /**
     * Runs on a Timer thread: the task dismisses the bar after millis milliseconds and then
     * cancels its own timer, so the timer's thread ends instead of waiting for more tasks.
     */
    public static void dismissAfter(final Snackbar snackbar, int millis) {

        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                snackbar.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, millis);
    }

    public static void compactLayout(Snackbar snackbar) {

        if (snackbar == null) {
            return;
        }

        final float density = DisplayUtils.getDensity();

        ViewGroup snackbarRootLayout = (ViewGroup) snackbar.getView();
        if (snackbarRootLayout == null) {
            return;
        }

        // Sets the fixed 48dp height on the root view's existing layout params.
        snackbarRootLayout.getLayoutParams().height = snackbarHeight;
        TextView tv = (TextView) snackbarRootLayout.findViewById(R.id.snackbar_text);
        if (tv == null) {
            return;
        }

        tv.setPadding(0, 0, 0, 0);
        tv.setMaxLines(2);
        // Assumes the text view's params are LinearLayout params; the negative 20dp top and bottom
        // margins let two lines fit inside the reduced height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        layoutParams.setMargins(0, (int) (-20 * density), 0, (int) (-20 * density));
        tv.setLayoutParams(layoutParams);
    }

    public static void setIcon(Snackbar snackbar, int resourceId, ColorFilter colorFilter) {

        if (snackbar == null) {
            return;
        }

        final float density = DisplayUtils.getDensity();
        final View rootView = snackbar.getView();

        if (rootView == null) {
            return;
        }

        TextView tv = (TextView) rootView.findViewById(R.id.snackbar_text);
        if (tv == null) {
            return;
        }

        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        Drawable icon = PHMyApplication.getContext().getResources().getDrawable(resourceId).mutate();
        if (colorFilter != null) {
            icon.setColorFilter(colorFilter);
        }
        if (icon == null) {
            return;
        }

        // Compound drawables need explicit bounds; the icon is forced to a 40dp square whatever
        // its intrinsic size.
        icon.setBounds(0, 0, iconSize, iconSize);
        tv.setCompoundDrawables(icon, null, null, null);
        tv.setCompoundDrawablePadding((int) (16 * density));
    }

    public static void setTitleAndMessage(Snackbar snackbar, String title, String message) {

        if (snackbar == null) {
            return;
        }

        // Title and message must be non-null, since their lengths set each span's end. The title
        // is white, bold and 90% size; the message is a light grey at 90% size.
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new RelativeSizeSpan(0.9f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString messageText = new SpannableString(message);
        messageText.setSpan(new ForegroundColorSpan(0xffeeeeee), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setSpan(new RelativeSizeSpan(0.9f), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        View rootView = snackbar.getView();
        if (rootView == null) {
            return;
        }
        TextView tv = (TextView) rootView.findViewById(R.id.snackbar_text);
        if (tv == null) {
            return;
        }

        // The two styled strings are joined with a newline, so the title always takes the first
        // line.
        tv.setText(TextUtils.concat(titleText, "\n", messageText));
    }
}
