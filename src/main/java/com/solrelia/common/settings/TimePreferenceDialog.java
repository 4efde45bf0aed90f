/*
 * Edits a PHTimePreference with a TimePicker built in code. The picker follows the device's
 * 12/24-hour setting and is loaded from the preference's hour and minute fields when bound; on OK
 * the chosen time is offered to the change listener as a formatted string before the fields and
 * stored time change.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

// The dialog of a PHTimePreference: a time picker; OK keeps the time as "HH:mm"
public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {
    TimePicker timePicker = null;

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        PHTimePreference tPref = (PHTimePreference) getPreference();
        timePicker.setCurrentHour(tPref.hour);
        timePicker.setCurrentMinute(tPref.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            PHTimePreference tPref = (PHTimePreference) getPreference();
            String time = PHTimePreference.formatTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            // A change listener returning false vetoes the change, leaving hour, minute and the
            // stored time as they were.
            if (tPref.callChangeListener(time)) {
                tPref.hour = timePicker.getCurrentHour();
                tPref.minute = timePicker.getCurrentMinute();
                tPref.setTime(time);
            }
        }
    }
}
