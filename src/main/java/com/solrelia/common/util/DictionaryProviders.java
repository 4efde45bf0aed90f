/*
 * Chooses which online dictionaries to offer from the native language in AppSettings, maps each
 * one to a logo drawable and a display name, and builds a lookup URL for a text. getProviders is
 * the only source of the list order, and getProvider indexes into it, so a stored index can name a
 * different dictionary once the native language changes. buildSearchUrl reads both the native and
 * the study language from settings and swaps them for lookups from native to foreign. It then
 * formats a per-site URL: some sites take two-letter codes and others take English language names
 * from getLanguageName.
 */
package com.solrelia.common.util;

import android.net.Uri;

import com.solrelia.common.settings.AppSettings;
import com.solrelia.phrases.R;

public class DictionaryProviders {
    public enum DictionarySource {
        Yandex,
        Google,
        Abbyy,
        Leo,
        Collins,
        Larousse,
        Cambridge,
        Pons
    }

    /**
     * Builds a new array on each call. The order matters because getProvider and any saved
     * selection index into it. For example, native "ja" yields Google then Cambridge, and any
     * native language not matched below gets Google alone.
     */
    public static DictionarySource[] getProviders() {
        String langCode = AppSettings.getInstance().getNativeLanguage();

        // The native language code is compared with equals, so it must be non-null here.
        if (langCode.equals("ru")) {
            return new DictionarySource[] {
                    DictionarySource.Yandex,
                    DictionarySource.Google,
                    DictionarySource.Abbyy,
                    DictionarySource.Cambridge,
                    DictionarySource.Pons
            };
        }
        else if (langCode.equals("de")) {
            return new DictionarySource[] {
                    DictionarySource.Leo,
                    DictionarySource.Google,
                    DictionarySource.Cambridge,
                    DictionarySource.Collins,
                    DictionarySource.Pons
            };
        }
        else if (langCode.equals("es") || langCode.equals("fr") || langCode.equals("it")) {
            return new DictionarySource[] {
                    DictionarySource.Google,
                    DictionarySource.Cambridge,
                    DictionarySource.Collins,
                    DictionarySource.Larousse,
                    DictionarySource.Pons
            };
        }
        else if (langCode.equals("ja")) {
            return new DictionarySource[] {
                    DictionarySource.Google,
                    DictionarySource.Cambridge
            };
        }

        return new DictionarySource[] {
                DictionarySource.Google
        };
    }

    public static DictionarySource getProvider(int index) {
        DictionarySource[] dictionarySources = getProviders();
        // An out-of-range index falls back to the first provider. For example, index 3 with native
        // "ja" has only two entries and so yields Google.
        if (index < 0 || index >= dictionarySources.length) {
            index = 0;
        }

        return dictionarySources[index];
    }

    /**
     * Comparisons use ==, so a null source matches no branch and gets the Google logo at the end.
     */
    public static int getLogoResId(DictionarySource dictSource) {
        if (dictSource == DictionarySource.Yandex) {
            return R.drawable.logodict_yandex;
        }
        else if (dictSource == DictionarySource.Google) {
            return R.drawable.logodict_google;
        }
        else if (dictSource == DictionarySource.Abbyy) {
            return R.drawable.logodict_abbyy;
        }
        else if (dictSource == DictionarySource.Leo) {
            return R.drawable.logodict_leo;
        }
        else if (dictSource == DictionarySource.Collins) {
            return R.drawable.logodict_collins;
        }
        else if (dictSource == DictionarySource.Larousse) {
            return R.drawable.logodict_larousse;
        }
        else if (dictSource == DictionarySource.Cambridge) {
            return R.drawable.logodict_cambridge;
        }
        else if (dictSource == DictionarySource.Pons) {
            return R.drawable.logodict_pons;
        }

        return R.drawable.logodict_google;
    }

    /**
     * A null source matches no branch and yields an empty name.
     */
    public static String getProviderName(DictionarySource dictSource) {
        if (dictSource == DictionarySource.Yandex) {
            return "Yandex";
        } else if (dictSource == DictionarySource.Google) {
            return "Google";
        } else if (dictSource == DictionarySource.Abbyy) {
            return "Abbyy Lingvo";
        } else if (dictSource == DictionarySource.Leo) {
            return "Leo";
        } else if (dictSource == DictionarySource.Collins) {
            return "Collins";
        } else if (dictSource == DictionarySource.Larousse) {
            return "Larousse";
        } else if (dictSource == DictionarySource.Cambridge) {
            return "Cambridge";
        } else if (dictSource == DictionarySource.Pons) {
            return "Pons";
        }
        return "";
    }

    /**
     * A true fromForeignToNative means study language to native language. A null text returns ""
     * at once, and a null source matches no branch, so it also returns "".
     */
    public static String buildSearchUrl(DictionarySource dictSource, String text, boolean fromForeignToNative) {
        if (text == null) {
            return "";
        }

        String toLangCode = AppSettings.getInstance().getNativeLanguage();
        String fromLangCode = AppSettings.getInstance().getStudyLanguage();
        // Swaps the direction for native-to-foreign lookups. For example, native "ru", study "en"
        // and false give from "ru" to "en", so Yandex gets lang=ru-en.
        if (!fromForeignToNative) {
            String tempLangCode = fromLangCode;
            fromLangCode = toLangCode;
            toLangCode = tempLangCode;
        }
        String url = "";

        if (dictSource == DictionarySource.Yandex) {
            // Uri.encode percent-encodes the text so spaces and reserved characters can sit in a
            // path or query.
            String query = Uri.encode(text);
            url = String.format("https://translate.yandex.ru/?text=%s&lang=%s-%s", query, fromLangCode, toLangCode);
        } else if (dictSource == DictionarySource.Google) {
            String query = Uri.encode(text);
            url = String.format("https://translate.google.com/m/translate#%s/%s/%s", fromLangCode, toLangCode, query);
        } else if (dictSource == DictionarySource.Abbyy) {
            String query = Uri.encode(text);
            url = String.format("http://www.lingvo-online.ru/ru/Translate/%s-%s/%s", fromLangCode, toLangCode, query);
        } else if (dictSource == DictionarySource.Leo) {
            String query = Uri.encode(text);
            String toLang = AppSettings.getInstance().getNativeLanguage();
            String fromLang = AppSettings.getInstance().getStudyLanguage();

            url = String.format("https://pda.leo.org/%s%s/index_de.html#/search=%s&searchLoc=0&resultOrder=basic&multiwordShowSingle=on",
                    fromLang, toLang, query);
        } else if (dictSource == DictionarySource.Collins) {
            // Collins gets hyphens in place of spaces before encoding, so "look up" becomes
            // "look-up".
            String query = Uri.encode(text.replace(" ", "-"));
            String fromLang = "";
            String toLang = "";
            // The foreign side is the fixed name "american" and the native side comes from
            // getLanguageName. After the swap above, fromLangCode holds the native code. For
            // example, native "de" gives "american-german" forward and "german-american" in
            // reverse.
            if (fromForeignToNative) {
                fromLang = "american";
                toLang = getLanguageName(toLangCode);
            }
            else {
                fromLang = getLanguageName(fromLangCode);
                toLang = "american";
            }
            url = String.format("http://www.collinsdictionary.com/dictionary/%s-%s/%s", fromLang, toLang, query);
        } else if (dictSource == DictionarySource.Larousse) {
            String query = Uri.encode(text);
            String fromLang = "";
            String toLang = "";
            // Works like the Collins branch with "english" as the fixed foreign side. Native "fr"
            // forward gives "english-french".
            if (fromForeignToNative) {
                fromLang = "english";
                toLang = getLanguageName(toLangCode);
            }
            else {
                fromLang = getLanguageName(fromLangCode);
                toLang = "english";
            }
            url = String.format("http://www.larousse.fr/dictionnaires/%s-%s/%s", fromLang, toLang, query);
        } else if (dictSource == DictionarySource.Cambridge) {
            String query = Uri.encode(text);
            String fromLang = "";
            String toLang = "";
            // Works the same way as the Larousse branch, with "english" on the foreign side and
            // the native language name on the other.
            if (fromForeignToNative) {
                fromLang = "english";
                toLang = getLanguageName(toLangCode);
            }
            else {
                fromLang = getLanguageName(fromLangCode);
                toLang = "english";
            }
            url = String.format("http://dictionary.cambridge.org/search/%s-%s/direct/?q=%s", fromLang, toLang, query);
        } else if (dictSource == DictionarySource.Pons) {
            String query = Uri.encode(text);
            String toLang = AppSettings.getInstance().getNativeLanguage();
            String fromLang = AppSettings.getInstance().getStudyLanguage();
            // Joins study then native codes, except when the native language is "de", where native
            // comes first. For example, study "en" with native "ru" gives "enru", and with native
            // "de" gives "deen".
            String localeOption = String.format("%s%s", fromLang, toLang);
            if (toLang.equals("de")) {
                localeOption = String.format("%s%s", toLang, fromLang);
            }
            url = String.format("http://mobile.pons.com/dict/search/mobile-results/?q=%s&l=%s#results", query, localeOption);
        }

        return url;
    }

    /**
     * Maps a two-letter code to the lowercase English name used in Collins, Larousse and Cambridge
     * paths. Any other code yields "". The code must be non-null.
     */
    public static String getLanguageName(String langCode) {
        if (langCode.equals("de")) {
            return "german";
        }
        else if (langCode.equals("it")) {
            return "italian";
        }
        else if (langCode.equals("es")) {
            return "spanish";
        }
        else if (langCode.equals("fr")) {
            return "french";
        }
        else if (langCode.equals("ru")) {
            return "russian";
        }
        else if (langCode.equals("ja")) {
            return "japanese";
        }

        return "";
    }
}
