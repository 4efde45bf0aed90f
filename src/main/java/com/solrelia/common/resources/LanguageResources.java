package com.solrelia.common.resources;

import com.solrelia.phrases.R;

import java.util.Locale;

// Names and flags of the languages the app offers
public class LanguageResources {

    // The name of the language code, written in the language inLang
    public static String getName(String code, String inLang) {
        Locale locale = new Locale(inLang);
        String name = new Locale(code).getDisplayLanguage(locale);
        // Capitalised in inLang's locale, whereas Constants.formatLanguageSummary uses the root
        // locale.
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    public static int getFlagResId(String code) {
        switch (code) {
            case "de":
                return R.drawable.flag_de;
            case "en":
                return R.drawable.flag_en;
            default:
                // 0 means there is no flag for this code.
                return 0;
        }
    }
}
