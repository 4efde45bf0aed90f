/*
 * Builds the settings screen from the preferences resource and connects its entries to their
 * behaviour: click listeners for the feedback entries, two language pickers filled from the saved
 * study and native languages, and the Done and Cancel buttons. When the screen opened is the
 * offline voices root, it adds one voice row per voice name of the study language in code.
 * onResume resets the action bar title, and onDisplayPreferenceDialog sends number and time
 * preferences to their own dialog fragments, passing the preference key they look up.
 */
package com.solrelia.common.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.tts.VoiceCatalog;
import com.solrelia.common.tts.VoiceEntry;
import com.solrelia.phrases.R;

// The settings screen: the preferences of xml/preferences, or the nested screen named by ARG_PREFERENCE_ROOT
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Each key gets a listener built for that key; a key absent from the screen inflated for
     * rootKey is found null and skipped.
     */
    private static final String[] FEEDBACK_KEYS = {"SETTINGS_FEEDBACK_TELL_FRIEND", "SETTINGS_FEEDBACK_SHARE_FACEBOOK",
            "SETTINGS_FEEDBACK_SHARE_TWITTER", "SETTINGS_FEEDBACK_WRITE_REVIEW", "SETTINGS_FEEDBACK_ASK_SUPPORT"};
    /**
     * Compared against rootKey below; only when they match are voice rows added to the screen.
     */
    public static final String OFFLINE_VOICES_KEY = "SETTINGS_OFFLINE_VOICES";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null rootKey inflates the top-level screen, while a non-null key inflates only that
        // nested screen, so preferences outside it are not found afterwards.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        for (String key : FEEDBACK_KEYS) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceClickListener(FeedbackListeners.createListener(key));
            }
        }

        String studyLang = AppSettings.getInstance().getStudyLanguage();
        String nativeLang = AppSettings.getInstance().getNativeLanguage();
        PHLanguagePreference studyPreference = (PHLanguagePreference) findPreference("SETTINGS_STUDY_LANGUAGE_KEY");
        PHLanguagePreference nativePreference = (PHLanguagePreference) findPreference("SETTINGS_NATIVE_LANGUAGE_KEY");
        // Both pickers are set up only together, since each is filled from both languages; a
        // screen holding neither skips the block.
        if (studyPreference != null && nativePreference != null) {
            studyPreference.setLanguageType(LanguageType.Study);
            nativePreference.setLanguageType(LanguageType.Native);
            // Both pickers get the same populateEntries arguments, so the language type set just
            // above is what tells their calls apart and must come first.
            studyPreference.populateEntries(studyLang, nativeLang);
            nativePreference.populateEntries(studyLang, nativeLang);
            studyPreference.updateLanguageSummary(studyLang, null);
            nativePreference.updateLanguageSummary(nativeLang, null);
            // a study language chosen refills the native languages offered for it
            studyPreference.setUserChangeListener(LanguageListeners.createLanguageChangeListener(this));
        }

        PHLanguageButtonsPreference buttons = (PHLanguageButtonsPreference) findPreference("SETTINGS_LANGUAGE_BUTTONS");
        if (buttons != null) {
            buttons.setDoneClickListener(LanguageListeners.createLanguageSaveListener(this));
            // Cancel drops the languages chosen: the settings reopen on the saved ones
            buttons.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PHMainActivity.getInstance().openSettingsFragment();
                }
            });
        }

        // the offline voices of the study language, each to download, cancel or remove
        if (OFFLINE_VOICES_KEY.equals(rootKey)) {
            // studyLang is the value read at the top of this method, so the list follows the saved
            // study language; each row is made in code and bound to a key built from the language
            // and the voice name.
            for (String voiceName : VoiceCatalog.voiceNamesFor(studyLang)) {
                PHOdrPreference preference = new PHOdrPreference(getContext());
                preference.bindOdr(VoiceEntry.buildKey(studyLang, voiceName));
                getPreferenceScreen().addPreference(preference);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the fragment, so the title is restored after other screens change
        // it; the cast expects an AppCompatActivity host.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Settings_Title);
            actionBar.setSubtitle("");
        }
    }

    // Phrases per day get a number picker, the reminder times a time picker
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat dialog;
        if (preference instanceof PHNumberPreference) {
            dialog = new NumberPreferenceDialog();
        } else if (preference instanceof PHTimePreference) {
            dialog = new TimePreferenceDialog();
        } else {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // The dialog finds its preference through ARG_KEY and the target fragment, so both are set
        // before show; the key doubles as the fragment tag.
        Bundle args = new Bundle();
        args.putString(PreferenceDialogFragmentCompat.ARG_KEY, preference.getKey());
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), preference.getKey());
    }
}
