// Stand-in for android.support.v7.preference.ListPreference: a string value chosen from entries/entryValues.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ListPreference extends DialogPreference {

    private static final int[] ATTRS = sorted(android.R.attr.entries, android.R.attr.entryValues);

    CharSequence[] entries;
    CharSequence[] entryValues;
    String value;

    public ListPreference(Context context) {
        this(context, null);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            entries = a.getTextArray(java.util.Arrays.binarySearch(ATTRS, android.R.attr.entries));
            entryValues = a.getTextArray(java.util.Arrays.binarySearch(ATTRS, android.R.attr.entryValues));
            a.recycle();
        }
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        // This stub persists and refreshes on every call, while the support library does so only
        // when the value changes or was never set.
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }
}
