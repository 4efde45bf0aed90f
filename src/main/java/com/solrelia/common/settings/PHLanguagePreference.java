/*
 * List picker for either the study or the native language, chosen through setLanguageType. It
 * keeps a pending choice separate from the saved settings: getSelectedLanguage falls back to the
 * saved language until a pick is recorded, and isLanguageChanged compares the two. On bind it
 * installs a handler that accepts only two-character values, records them, recolors the summary
 * and forwards them to an optional user listener. populateEntries rebuilds the choices from the
 * language lists held in settings.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrelia.common.model.Constants;
import com.solrelia.common.language.LanguageType;

import java.util.ArrayList;

public class PHLanguagePreference extends ListPreference {
    private Preference.OnPreferenceChangeListener changeListener = null;
    private Preference.OnPreferenceChangeListener userChangeListener = null;
    /**
     * Holds the pending choice. It is null until the first read or pick, and after that it is kept
     * even if the saved setting changes.
     */
    private String currentValue = null;
    /**
     * With None, getSelectedLanguage and the summary use the study language, and populateEntries
     * does nothing.
     */
    private LanguageType languageType = LanguageType.None;
    private TextView summaryView = null;

    public PHLanguagePreference(Context context) {
        super(context);
    }

    public PHLanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLanguageType(LanguageType lType) { languageType = lType; }

    public void setUserChangeListener(Preference.OnPreferenceChangeListener listener) { userChangeListener = listener; }

    public String getSelectedLanguage() {
        if (currentValue == null) {
            currentValue = languageType == LanguageType.Native? AppSettings.getInstance().getNativeLanguage():AppSettings.getInstance().getStudyLanguage();
        }
        return currentValue;
    }

    public Boolean isLanguageChanged() {
        String saved_language = languageType == LanguageType.Native? AppSettings.getInstance().getNativeLanguage():AppSettings.getInstance().getStudyLanguage();
        return !getSelectedLanguage().equals(saved_language);
    }

    public void updateLanguageSummary(String lang, TextView summary_view) {
        String current_lang = languageType == LanguageType.Native? AppSettings.getInstance().getNativeLanguage():AppSettings.getInstance().getStudyLanguage();
        // The summary gets one color when lang matches the saved language and another when it is a
        // pending change. In both cases it is formatted against the saved native language.
        if (lang.equals(current_lang)) {
            if (summary_view != null) summary_view.setTextColor(0xff515151);
            setSummary(Constants.formatLanguageSummary(current_lang, AppSettings.getInstance().getNativeLanguage()));
        } else {
            if (summary_view != null) summary_view.setTextColor(0xffef645c);
            setSummary(Constants.formatLanguageSummary(lang, AppSettings.getInstance().getNativeLanguage()));
        }
        // The list value goes through Constants.toEntryValue, so the stored entry form may differ
        // from lang.
        setValue(Constants.toEntryValue(lang));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The summary view is cached so that later pending changes, including those from
        // populateEntries, can recolor it. Before the first bind it is null, and coloring is
        // skipped.
        summaryView = (TextView)holder.findViewById(android.R.id.summary);

        // The handler is built once and reused across rebinds. setOnPreferenceChangeListener
        // replaces any change listener set from outside, so outside code hooks in through
        // setUserChangeListener.
        if (changeListener == null) {
            final PHLanguagePreference self = this;
            changeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String lang = (String)newValue;
                    // A value that is not exactly two characters is rejected, so the list keeps
                    // its previous value and the user listener is not called.
                    if (lang.length() != 2) return false;

                    // currentValue is set before forwarding, so the user listener sees the new
                    // pick through getSelectedLanguage.
                    currentValue = lang;

                    self.updateLanguageSummary(lang, summaryView);

                    if (userChangeListener != null) {
                        userChangeListener.onPreferenceChange(self, lang);
                    }

                    return true;
                }
            };
        }
        setOnPreferenceChangeListener(changeListener);
    }

    public void populateEntries(String studyLang, String nativeLang) {
        ArrayList<String> values = null;
        ArrayList<String> entries = null;
        if (languageType == LanguageType.Native) {
            values = AppSettings.getInstance().getLanguagesFor(studyLang);
            entries = Constants.filterLanguages(values, nativeLang);
            // Fall back to the first offered language when the selected one is not available
            if (values.indexOf(getSelectedLanguage()) == -1) {
                // For example, if the values are A and B and the pending native choice is C, both
                // the pending choice and the value to select become A. The summary then takes the
                // pending-change color unless A is already saved.
                currentValue = values.get(0);
                nativeLang = values.get(0);
                updateLanguageSummary(getSelectedLanguage(), summaryView);
            }
        } else if (languageType == LanguageType.Study) {
            values = AppSettings.getInstance().getStudyLanguages();
            entries = Constants.filterLanguages(values, nativeLang);
            // nativeLang is used to build the study entries above, and from here on it holds the
            // value to select, which is the study language.
            nativeLang = studyLang;
        } else {
            return;
        }
        // ListPreference pairs entries with entry values by index, so both arrays must line up.
        CharSequence[] entries_cs = entries.toArray(new CharSequence[entries.size()]);
        CharSequence[] values_cs = values.toArray(new CharSequence[values.size()]);
        setEntries(entries_cs);
        setEntryValues(values_cs);
        setValue(nativeLang);
    }
}
