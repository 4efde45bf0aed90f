// Stand-in for android.support.v7.preference.PreferenceFragmentCompat: inflates preference XML into
// Preference objects (by class name, with their (Context, AttributeSet) constructors) and lists the
// preferences of its screen in a RecyclerView.
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;

public abstract class PreferenceFragmentCompat extends Fragment implements DialogPreference.TargetFragment {

    public static final String ARG_PREFERENCE_ROOT = "android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    public interface OnPreferenceStartScreenCallback {
        boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref);
    }

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private final ListAdapter adapter = new ListAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getContext(), this);
        String rootKey = getArguments() != null ? getArguments().getString(ARG_PREFERENCE_ROOT) : null;
        onCreatePreferences(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        preferenceScreen = screen;
        screen.onAttachedToHierarchy(preferenceManager);
        refreshList();
    }

    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen root = inflate(preferencesResId);
        if (preferenceScreen == null) {
            setPreferenceScreen(root);
        } else {
            for (int i = 0; i < root.getPreferenceCount(); i++) {
                preferenceScreen.addPreference(root.getPreference(i));
            }
        }
    }

    public void setPreferencesFromResource(int preferencesResId, String key) {
        PreferenceScreen root = inflate(preferencesResId);
        Preference preference = key == null ? root : root.findPreference(key);
        if (!(preference instanceof PreferenceScreen)) {
            throw new IllegalArgumentException("Preference object with key " + key + " is not a PreferenceScreen");
        }
        setPreferenceScreen((PreferenceScreen) preference);
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    // A ListPreference gets a single-choice list; other dialog preferences need an override.
    public void onDisplayPreferenceDialog(Preference preference) {
        // The support library first asks OnPreferenceDisplayDialogCallback handlers and also
        // supports EditTextPreference and MultiSelectListPreference. This stub shows only a plain
        // AlertDialog for ListPreference, not a restorable DialogFragment.
        if (!(preference instanceof ListPreference)) {
            throw new IllegalArgumentException("Tried to display dialog for unknown preference type. "
                    + "Did you forget to override onDisplayPreferenceDialog()?");
        }
        final ListPreference list = (ListPreference) preference;
        int checked = -1;
        for (int i = 0; list.entryValues != null && i < list.entryValues.length; i++) {
            if (list.entryValues[i].toString().equals(list.value)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(list.getTitle())
                .setSingleChoiceItems(list.entries, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = list.entryValues[which].toString();
                        if (list.callChangeListener(value)) {
                            list.setValue(value);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void onNavigateToScreen(PreferenceScreen screen) {
        // Only the activity is asked here, while the support library asks getCallbackFragment()
        // first.
        if (getActivity() instanceof OnPreferenceStartScreenCallback) {
            ((OnPreferenceStartScreenCallback) getActivity()).onPreferenceStartScreen(this, screen);
        }
    }

    void refreshList() {
        adapter.refresh();
    }

    private PreferenceScreen inflate(int xmlResId) {
        XmlResourceParser parser = getResources().getXml(xmlResId);
        try {
            Preference root = null;
            ArrayDeque<Preference> open = new ArrayDeque<>();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    Preference preference = create(parser.getName(), parser);
                    if (root == null) {
                        root = preference;
                    } else {
                        ((PreferenceGroup) open.peek()).addPreference(preference);
                    }
                    open.push(preference);
                } else if (type == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
            return (PreferenceScreen) root;
        } catch (Exception e) {
            throw new RuntimeException("Cannot inflate preferences " + getResources().getResourceName(xmlResId), e);
        } finally {
            parser.close();
        }
    }

    private Preference create(String name, AttributeSet attrs) throws Exception {
        // Short names are tried only in android.support.v7.preference. The support library's
        // inflater also tries android.support.v14.preference and handles intent and extra child
        // tags, which this stub would load as classes.
        String className = name.indexOf('.') >= 0 ? name : "android.support.v7.preference." + name;
        Class<?> type = Class.forName(className, true, getContext().getClassLoader());
        return (Preference) type.getConstructor(android.content.Context.class, AttributeSet.class).newInstance(getContext(), attrs);
    }

    private class ListAdapter extends RecyclerView.Adapter<PreferenceViewHolder> {
        private final ArrayList<Preference> items = new ArrayList<>();
        private final ArrayList<Preference> byType = new ArrayList<>();
        private final IdentityHashMap<Preference, Integer> types = new IdentityHashMap<>();

        void refresh() {
            items.clear();
            if (preferenceScreen != null) {
                collect(preferenceScreen);
            }
            notifyDataSetChanged();
        }

        private void collect(PreferenceGroup group) {
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                Preference preference = group.getPreference(i);
                items.add(preference);
                // Only categories are flattened here. The support library flattens every nested
                // group except a PreferenceScreen and skips invisible preferences.
                if (preference instanceof PreferenceCategory) {
                    collect((PreferenceGroup) preference);
                }
            }
        }

        // Each preference has its own view type, so its row is made by that preference.
        @Override
        public int getItemViewType(int position) {
            Preference preference = items.get(position);
            // The support library instead shares a view type among preferences with the same
            // layout and widget layout.
            Integer type = types.get(preference);
            if (type == null) {
                type = byType.size();
                byType.add(preference);
                types.put(preference, type);
            }
            return type;
        }

        @Override
        public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreferenceViewHolder(byType.get(viewType).onCreateRow(parent));
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder, int position) {
            final Preference preference = items.get(position);
            preference.onBindViewHolder(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preference.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
