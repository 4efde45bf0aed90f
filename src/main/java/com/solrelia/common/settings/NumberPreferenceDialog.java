/*
 * Dialog for PHNumberPreference. It shows a number picker limited to 1 through 10 and seeds it
 * from the preference's value. When closed with a positive result, it offers the picked number to
 * the change listener and persists it only if the listener accepts it.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.NumberPicker;

public class NumberPreferenceDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
    NumberPicker numberPicker = null;

    @Override
    protected View onCreateDialogView(Context context) {
        numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(10);
        return numberPicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        PHNumberPreference nPref = (PHNumberPreference)getPreference();
        numberPicker.setValue(nPref.value);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            PHNumberPreference nPref = (PHNumberPreference)getPreference();
            numberPicker.clearFocus(); // takes a typed number into the picker
            // The field is set before the listener runs. It therefore holds the picked value even
            // when the listener rejects it and nothing is persisted.
            nPref.value = numberPicker.getValue();
            if (nPref.callChangeListener(Integer.valueOf(nPref.value))) {
                nPref.setValue(nPref.value);
            }
        }
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return getPreference();
    }
}
