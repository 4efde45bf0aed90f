// Stand-in for android.support.v7.preference.PreferenceScreen: the root of a preference hierarchy; a nested
// screen is a row that asks the activity (OnPreferenceStartScreenCallback) to show it.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public final class PreferenceScreen extends PreferenceGroup {

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // Navigates even with no children; the library's screen then does nothing.
        if (getPreferenceManager() != null) {
            getPreferenceManager().navigateToScreen(this);
        }
    }
}
