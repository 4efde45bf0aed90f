// Stand-in for android.support.v7.preference.DialogPreference: a click asks the preference fragment to show its dialog.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public abstract class DialogPreference extends Preference {

    public interface TargetFragment {
        Preference findPreference(CharSequence key);
    }

    public DialogPreference(Context context) {
        super(context);
    }

    /**
     * Dialog attributes such as dialog title, message, icon and button texts are not read here,
     * unlike the support library.
     */
    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        if (getPreferenceManager() != null) {
            getPreferenceManager().showDialog(this);
        }
    }
}
