/*
 * Integer preference edited through NumberPreferenceDialog. It falls back to 3 when no default is
 * declared or nothing is persisted. The public value field mirrors the persisted number, and
 * setValue updates both.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class PHNumberPreference extends DialogPreference {
    public int value = 0;

    public PHNumberPreference(Context context) {
        super(context);
    }

    public PHNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        return ta.getInt(index, 3);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            value = getPersistedInt(3);
        } else {
            // On this path the declared default is used as given and is not persisted; it must be
            // an Integer for the unboxing cast.
            value = (Integer)defaultValue;
        }
    }

    public void setValue(int val) {
        value = val;
        persistInt(val);
    }
}
