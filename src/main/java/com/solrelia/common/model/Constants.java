package com.solrelia.common.model;

import java.util.ArrayList;
import java.util.Locale;

public class Constants {
    // database language code (AppSettings.getStudyLang) of "de", the language studied before the database had a study language column
    public static final int DEFAULT_STUDY_LANG = 0;

    // bare ISO language code, e.g. "de" for "de_DE" or "de-DE"
    public static String toLocaleCode(String lang) {
        // Returns the whole string when it has no separator.
        return lang.split("[_-]")[0];
    }

    // display names of the languages, in the native language
    public static ArrayList<String> filterLanguages(ArrayList<String> languages, String nativeLang) {
        // Same order as languages, so index i names languages.get(i).
        ArrayList<String> names = new ArrayList<>(languages.size());
        for (String lang : languages) {
            names.add(formatLanguageSummary(lang, nativeLang));
        }
        return names;
    }

    public static String formatLanguageSummary(String lang, String nativeLang) {
        String name = new Locale(toLocaleCode(lang)).getDisplayLanguage(new Locale(toLocaleCode(nativeLang)));
        // Capitalised with the root locale, so the result does not depend on the device locale.
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }

    // list preference value of a language
    public static String toEntryValue(String lang) {
        return lang;
    }
}
