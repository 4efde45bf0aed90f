/*
 * Text helpers for search results: one removes accent marks for accent-insensitive comparison, the
 * other colors given character ranges of a string.
 */
package com.solrelia.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.solrelia.common.model.MatchRange;

import java.text.Normalizer;
import java.util.ArrayList;

public class SpanUtils {

    public static String stripAccents(String s) {

        // NFD splits an accented letter into its base letter plus combining marks, which the regex
        // then removes, so "é" becomes "e".
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
    }

    /**
     * Null text yields an empty spannable and no ranges returns the text unstyled; otherwise each
     * range from location to location + length gets the same highlight color, so every range must
     * lie inside str.
     */
    public static Spannable highlightRanges(String str, ArrayList<MatchRange> ranges, boolean keepAccents) {

        if (str == null) {
            return new SpannableString("");
        }

        if (ranges == null || ranges.size() == 0) {
            return new SpannableString(str);
        }

        SpannableString sStr = new SpannableString(str);

        for (MatchRange r : ranges) {

            Logger.log("sStr:" + sStr + " r.location:" + r.location + " r.length:" + r.length);

            ForegroundColorSpan color = new ForegroundColorSpan(0xffef645c);
            sStr.setSpan(color, r.location, r.location + r.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sStr;
    }
}
