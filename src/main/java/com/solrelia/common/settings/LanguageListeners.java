/*
 * Builds the listeners behind the language section of the settings screen. The change listener
 * keeps the native language choices consistent with the pending study choice. The save listener
 * compares each picker's pending choice with the stored settings, writes any changes, and reloads
 * speech, locale and data as needed. It then rebuilds the navigation menu and reopens settings.
 * Both listeners look up the pickers by key on the fragment passed in and do nothing when either
 * picker is missing; a third listener closes the main activity's drawer.
 */
package com.solrelia.common.settings;

import android.support.design.widget.NavigationView;
import android.support.v7.preference.Preference;
import android.view.View;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.AssetLoader;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.LocaleHelper;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

public class LanguageListeners {
    public static Preference.OnPreferenceChangeListener createLanguageChangeListener(final SettingsFragment screen) {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PHLanguagePreference study_pref = (PHLanguagePreference)preference;
                // The study picker is the preference that fired. The native picker is fetched by
                // key because its choices depend on the new study language.
                PHLanguagePreference native_pref = (PHLanguagePreference)screen.findPreference("SETTINGS_NATIVE_LANGUAGE_KEY");

                if (study_pref == null || native_pref == null) return true;

                // getSelectedLanguage returns the new pick only if the picker recorded it before
                // this listener ran, as PHLanguagePreference's own change handler does before it
                // forwards to its user listener.
                native_pref.populateEntries(study_pref.getSelectedLanguage(), native_pref.getSelectedLanguage());

                return true;
            }
        };
    }

    public static View.OnClickListener createLanguageSaveListener(final SettingsFragment screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PHLanguagePreference study_pref = (PHLanguagePreference)screen.findPreference("SETTINGS_STUDY_LANGUAGE_KEY");
                PHLanguagePreference native_pref = (PHLanguagePreference)screen.findPreference("SETTINGS_NATIVE_LANGUAGE_KEY");

                if (study_pref == null || native_pref == null) return;

                // Both flags are read before anything is saved, because isLanguageChanged compares
                // against the stored settings that the lines below overwrite.
                final Boolean studyLanguageChanged = study_pref.isLanguageChanged();
                final Boolean nativeLanguageChanged = native_pref.isLanguageChanged();

                if (studyLanguageChanged) {
                    AppSettings.getInstance().setStudyLanguage(study_pref.getSelectedLanguage());
                    // Speech is reinitialized for the new study language. If it is not ready right
                    // afterwards, the main activity's alert button is reset.
                    SpeechPlayer.getInstance().initTts();
                    if (!SpeechPlayer.getInstance().isReady()) {
                        PHMainActivity.resetAlertButton();
                    }
                }
                if (nativeLanguageChanged) {
                    AppSettings.getInstance().setNativeLanguage(native_pref.getSelectedLanguage());
                }

                // A study change reloads all data and ensures the current downloadable resource
                // matches; the locale is reapplied first only if the native language also changed.
                // A change to the native language alone reapplies the locale and reinitializes the
                // data for the new native language instead. If neither changed, only the menu
                // rebuild and the settings reopen run.
                if (studyLanguageChanged) {
                    if (nativeLanguageChanged) {
                        LocaleHelper.applyLocale(PHMainActivity.getInstance());
                    }
                    AssetLoader.readAllData();
                    OdrManager.getInstance().ensureCurrentOdr();
                } else if (nativeLanguageChanged) {
                    LocaleHelper.applyLocale(PHMainActivity.getInstance());
                    AssetLoader.reinitWithNewNativeLanguage();
                }

                NavigationView view = (NavigationView)PHMainActivity.getInstance().findViewById(R.id.nav_view);
                if (view != null) {
                    // The menu is cleared first because inflateMenu adds items to the existing
                    // menu, which would otherwise duplicate them.
                    view.getMenu().clear();
                    view.inflateMenu(R.menu.activity_main_drawer);
                    PHMainActivity.updateNavigationMenu();
                }
                // Settings is reopened only after every state change above, so it is built from
                // the newly saved values.
                PHMainActivity.getInstance().openSettingsFragment();
            }
        };
    }

    public static View.OnClickListener createDrawerCloseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while closing the drawer, including a missing activity or drawer,
                // is logged by its message instead of propagating.
                try {
                    PHMainActivity.getInstance().getDrawer().close();
                }
                catch (Exception e) {
                    Logger.logError(e.getMessage());
                }
            }
        };
    }
}
