// Stand-in for android.support.v7.preference.SwitchPreferenceCompat: an on/off value shown with a Switch,
// toggled by a click on the row.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class SwitchPreferenceCompat extends Preference {

    private boolean checked;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        // This stub persists and refreshes on every call, while the support library does so only
        // when the value changes or was never set.
        this.checked = checked;
        persistBoolean(checked);
        notifyChanged();
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setChecked(restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }

    @Override
    View onCreateRow(ViewGroup parent) {
        View row = super.onCreateRow(parent);
        ViewGroup frame = row.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            // The support library's row uses a SwitchCompat from its widget layout, not a
            // framework Switch.
            Switch widget = new Switch(getContext());
            widget.setClickable(false);
            widget.setFocusable(false);
            frame.addView(widget);
        }
        return row;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup && ((ViewGroup) frame).getChildAt(0) instanceof Switch) {
            ((Switch) ((ViewGroup) frame).getChildAt(0)).setChecked(checked);
        }
    }
}
