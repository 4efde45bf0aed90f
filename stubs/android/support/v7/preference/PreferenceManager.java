// Stand-in for android.support.v7.preference.PreferenceManager: the default SharedPreferences, and the link
// from the preferences of a PreferenceFragmentCompat back to that fragment.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private final Context context;
    private final PreferenceFragmentCompat fragment;

    PreferenceManager(Context context, PreferenceFragmentCompat fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        // This stub always uses the default file, while the support library honours
        // setSharedPreferencesName and setSharedPreferencesMode.
        return getDefaultSharedPreferences(context);
    }

    void onPreferenceTreeChanged() {
        fragment.refreshList();
    }

    void showDialog(Preference preference) {
        fragment.onDisplayPreferenceDialog(preference);
    }

    void navigateToScreen(PreferenceScreen screen) {
        fragment.onNavigateToScreen(screen);
    }
}
