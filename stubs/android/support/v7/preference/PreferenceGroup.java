// Stand-in for android.support.v7.preference.PreferenceGroup: a preference holding other preferences.
package android.support.v7.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

public abstract class PreferenceGroup extends Preference {

    private final ArrayList<Preference> preferences = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addPreference(Preference preference) {
        // This stub appends on every call, duplicates included. The support library returns early
        // for a preference already in the group and inserts by order.
        preferences.add(preference);
        if (preferenceManager != null) {
            preference.onAttachedToHierarchy(preferenceManager);
        }
        notifyChanged();
        return true;
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public Preference getPreference(int index) {
        return preferences.get(index);
    }

    public Preference findPreference(CharSequence key) {
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }
        for (Preference preference : preferences) {
            if (TextUtils.equals(preference.getKey(), key)) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    void onAttachedToHierarchy(PreferenceManager manager) {
        super.onAttachedToHierarchy(manager);
        for (Preference preference : preferences) {
            preference.onAttachedToHierarchy(manager);
        }
    }
}
