/*
 * Time-of-day preference stored as an "HH:MM" string, with the hour and minute fields mirroring
 * it. Parsing splits on ':' and returns 0 for any part that is missing or not a number. formatTime
 * pads both parts to two digits.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class PHTimePreference extends DialogPreference {
    public int hour = 0;
    public int minute = 0;

    public PHTimePreference(Context context) {
        super(context);
    }

    public PHTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, "7:05" gives 7. "abc" and null both give 0, because the exception is caught.
     */
    public static int parseHour(String time) {
        try {
            String[] components = time.split(":");
            return Integer.parseInt(components[0]);
        } catch (Exception x) {
            return 0;
        }
    }

    public static int parseMinute(String time) {
        try {
            String[] components = time.split(":");
            // For example, "7" has no second part; the resulting index error is caught and 0 is
            // returned.
            return Integer.parseInt(components[1]);
        } catch (Exception x) {
            return 0;
        }
    }

    public static String formatTime(int hr, int min) {
        // For example, 7 and 5 give "07:05".
        return "" + String.format("%02d", hr) + ":" + String.format("%02d", min);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        return ta.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String timeStr = "00:00";
        if (restoreValue) {
            // When no default is declared and nothing is stored, "00:00" is used.
            if (defaultValue == null) {
                timeStr = getPersistedString("00:00");
            } else {
                timeStr = getPersistedString(defaultValue.toString());
            }
        } else {
            timeStr = defaultValue.toString();
        }

        hour = PHTimePreference.parseHour(timeStr);
        minute = PHTimePreference.parseMinute(timeStr);
    }

    public void setTime(String time) {
        hour = PHTimePreference.parseHour(time);
        minute = PHTimePreference.parseMinute(time);
        // The string is persisted exactly as given, without reformatting. "7:5" is stored as is,
        // while the fields read 7 and 5.
        persistString(time);
    }
}
