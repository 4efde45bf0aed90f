/*
 * Keeps the user's settings in the application's default SharedPreferences and builds the asset
 * paths of the data zips from language codes. One shared instance answers every getter by reading
 * the preferences afresh, so a value written by a setter or by the settings screen is seen on the
 * next call. During first launch the study language can be held in memory: setTempLanguage stores
 * it, getStudyLanguage returns it, and setLanguage later saves it together with the native
 * language. Mode settings are strings, parsed to ints on each read.
 */
package com.solrelia.common.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.tts.VoiceCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The static file-name methods need no instance, except getExamplesFileName, which asks the shared
 * instance for the study language.
 */
public class AppSettings {
    // The languages the shipped data offers; the index is the language's number in the database
    private static final String[] LANGUAGES = {"de", "en"};
    /**
     * Returned when nothing is stored and no temporary language is set. It is LANGUAGES[0], so
     * getStudyLang then yields 0.
     */
    private static final String DEFAULT_STUDY_LANGUAGE = "de";
    /**
     * Returned by getNativeLanguage until setNativeLanguage or setLanguage stores a value.
     */
    private static final String DEFAULT_NATIVE_LANGUAGE = "en";

    // Keys of the settings screen's preferences, which persist themselves under them
    public static final String KEY_SOUND = "SETTINGS_SOUND";
    public static final String KEY_PICTURES = "SETTINGS_PICTURES";
    public static final String KEY_SPEECH_RATE = "SETTINGS_SPEECH_RATE";
    public static final String KEY_TIME_TO_LEARN = "SETTINGS_TIME_TO_LEARN";
    public static final String KEY_TIME_TO_LEARN_TIME = "SETTINGS_TIME_TO_LEARN_TIME";
    public static final String KEY_PHRASE_NOTIFICATIONS = "SETTINGS_PHRASE_NOTIFICATIONS";
    public static final String KEY_PHRASE_NOTIFICATIONS_START = "SETTINGS_PHRASE_NOTIFICATIONS_START";
    public static final String KEY_PHRASE_NOTIFICATIONS_END = "SETTINGS_PHRASE_NOTIFICATIONS_END";
    public static final String KEY_PHRASES_PER_DAY = "SETTINGS_PHRASES_PER_DAY";
    public static final String KEY_DIFFICULTY_MODE = "SETTINGS_DIFFICULTY_MODE";
    public static final String KEY_HELP_MODE = "SETTINGS_HELP_MODE";
    public static final String KEY_WRONG_ANSWER_MODE = "SETTINGS_WRONG_ANSWER_MODE";
    public static final String KEY_LAYOUT_MODE = "SETTINGS_LAYOUT_MODE";
    public static final String KEY_LAYOUT_STYLE = "SETTINGS_LAYOUT_STYLE";
    public static final String KEY_GAME_MODE = "SETTINGS_GAME_MODE";
    // Base URL of the offline voice downloads
    public static final String KEY_DOWNLOAD_URL = "SETTINGS_DOWNLOAD_URL";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;
    /**
     * A study language chosen on first launch but not yet saved. It lives only in memory, so it is
     * lost if the process ends before setLanguage runs.
     */
    private String tempLanguage;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so PHMyApplication.getContext must already
     * return a context whenever a setting is read or written.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(PHMyApplication.getContext());
    }

    // Data assets (zip files under assets/)
    public static String getPhrasesFileName(String lang) {
        // For example, "de" gives "data/phrases_de.zip". The other builders follow the same
        // pattern with their own prefix.
        return "data/phrases_" + lang + ".zip";
    }

    public static String getUnitsFileName(String nativeLang) {
        return "data/units_" + nativeLang + ".zip";
    }

    public static String getUnitGroupsFileName(String nativeLang) {
        return "data/unitgroups_" + nativeLang + ".zip";
    }

    public static String getSearchIndexFileName(String lang) {
        return "data/index_" + lang + ".zip";
    }

    /**
     * The source language comes first: ("de", "en") gives "data/dictindex_de_en.zip", and
     * getPhraseFileName gives "data/dict_de_en.zip" for the same pair.
     */
    public static String getTranslationIndexFileName(String from, String to) {
        return "data/dictindex_" + from + "_" + to + ".zip";
    }

    public static String getPhraseFileName(String from, String to) {
        return "data/dict_" + from + "_" + to + ".zip";
    }

    /**
     * Follows the current study language, including a temporary one, so the path changes as soon
     * as setTempLanguage is called.
     */
    public static String getExamplesFileName() {
        return "data/examples_" + getInstance().getStudyLanguage() + ".zip";
    }

    // Languages
    public String getStudyLanguage() {
        // A pending first-launch choice takes precedence over the stored value.
        if (tempLanguage != null) {
            return tempLanguage;
        }
        return prefs().getString("SETTINGS_STUDY_LANGUAGE", DEFAULT_STUDY_LANGUAGE);
    }

    public void setStudyLanguage(String lang) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getStudyLanguage already sees the new code.
        prefs().edit().putString("SETTINGS_STUDY_LANGUAGE", lang).apply();
    }

    public String getNativeLanguage() {
        return prefs().getString("SETTINGS_NATIVE_LANGUAGE", DEFAULT_NATIVE_LANGUAGE);
    }

    public void setNativeLanguage(String lang) {
        prefs().edit().putString("SETTINGS_NATIVE_LANGUAGE", lang).apply();
    }

    // The study language's number in the database
    public int getStudyLang() {
        // This is the index into LANGUAGES: "de" gives 0 and "en" gives 1, and a code not in the
        // array gives -1.
        return Arrays.asList(LANGUAGES).indexOf(getStudyLanguage());
    }

    /**
     * Read from the device's default locale, not from the preferences. It is an empty string when
     * the locale has no country.
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public ArrayList<String> getStudyLanguages() {
        // Returns a fresh copy on each call, so callers can change it without touching LANGUAGES.
        return new ArrayList<>(Arrays.asList(LANGUAGES));
    }

    // The native languages offered for a study language
    public ArrayList<String> getLanguagesFor(String studyLang) {
        ArrayList<String> languages = getStudyLanguages();
        // Removes the study language if present, so "de" leaves ["en"]. An unknown code leaves
        // both languages.
        languages.remove(studyLang);
        return languages;
    }

    // First launch: the chosen study language waits for the native one
    public void setTempLanguage(String lang) {
        // Passing null clears the pending choice, so getStudyLanguage falls back to the stored
        // one.
        tempLanguage = lang;
    }

    // True when the device language can be the native language, so that it need not be asked
    public boolean isLanguageChangeNeeded(String deviceLang, String studyLang) {
        // Device "en" with study "de" gives true, but device "de" with study "de" gives false,
        // since a study language is never among its own native choices.
        return getLanguagesFor(studyLang).contains(deviceLang);
    }

    public void setLanguage(String nativeLang) {
        // Saves the pending study language first and then clears it, so both languages end up
        // stored and later reads come from the preferences.
        if (tempLanguage != null) {
            setStudyLanguage(tempLanguage);
            tempLanguage = null;
        }
        setNativeLanguage(nativeLang);
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so the app stays in first launch until setFirstLaunch(false) is
        // stored.
        return prefs().getBoolean("SETTINGS_FIRST_LAUNCH", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean("SETTINGS_FIRST_LAUNCH", firstLaunch).apply();
    }

    // Voices and downloads
    public String getVoiceName(String lang) {
        // Stored per language under "SETTINGS_VOICE_" plus the code, such as "SETTINGS_VOICE_de".
        // Without a stored voice, the catalog's default voice for that language is used.
        return prefs().getString("SETTINGS_VOICE_" + lang, VoiceCatalog.getDefaultVoice(lang));
    }

    public float getSpeechRate() {
        return prefs().getFloat(KEY_SPEECH_RATE, 1.0f);
    }

    public String getDownloadUrl() {
        return prefs().getString(KEY_DOWNLOAD_URL, "http://files.example/");
    }

    public long getStoredFileSize(String tag) {
        // Each tag has its own key, and -1 means no size has been stored for that tag.
        return prefs().getLong("SETTINGS_FILE_SIZE_" + tag, -1L);
    }

    public void setStoredFileSize(String tag, long size) {
        prefs().edit().putLong("SETTINGS_FILE_SIZE_" + tag, size).apply();
    }

    // Toggles
    public boolean isSoundEnabled() {
        // Sound and pictures stay on unless the settings screen has stored false under their keys.
        return prefs().getBoolean(KEY_SOUND, true);
    }

    public boolean isPicturesEnabled() {
        return prefs().getBoolean(KEY_PICTURES, true);
    }

    public boolean isKeyboardInput() {
        // This key is not one of the public KEY_ constants, so the value changes only through
        // setKeyboardInput.
        return prefs().getBoolean("SETTINGS_KEYBOARD_INPUT", false);
    }

    public void setKeyboardInput(boolean keyboardInput) {
        prefs().edit().putBoolean("SETTINGS_KEYBOARD_INPUT", keyboardInput).apply();
    }

    // Modes, kept as strings by the list preferences. Game mode 0 is ten rounds, 1 is endless; the score shown follows it
    private int getMode(String key) {
        // The list preferences save their values as strings, hence the parse. The default "0"
        // gives mode 0, and a stored value that is not a whole number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prefs().getString(key, "0"));
    }

    public int getGameMode() {
        return getMode(KEY_GAME_MODE);
    }

    public void setGameMode(int mode) {
        // Written as a string so that getMode and the list preference read the same format.
        prefs().edit().putString(KEY_GAME_MODE, String.valueOf(mode)).apply();
    }

    public int getDifficultyMode() {
        return getMode(KEY_DIFFICULTY_MODE);
    }

    public int getHelpMode() {
        return getMode(KEY_HELP_MODE);
    }

    public int getWrongAnswerMode() {
        return getMode(KEY_WRONG_ANSWER_MODE);
    }

    public int getLayoutMode() {
        return getMode(KEY_LAYOUT_MODE);
    }

    public int getLayoutStyle() {
        return getMode(KEY_LAYOUT_STYLE);
    }

    // Word selection
    public float getSortRatio() {
        // Stored as a float with a default of 1.0, under a key that is not exposed as a constant.
        return prefs().getFloat("SETTINGS_SORT_RATIO", 1.0f);
    }

    public void setSortRatio(float ratio) {
        prefs().edit().putFloat("SETTINGS_SORT_RATIO", ratio).apply();
    }

    public int getSortOrder() {
        // The default 0 is SortOrder.ALPHABETICAL. The value is a plain int, unlike the modes.
        return prefs().getInt("SETTINGS_SORT_ORDER", 0);
    }

    public void setSortOrder(int order) {
        prefs().edit().putInt("SETTINGS_SORT_ORDER", order).apply();
    }

    // Notifications. Times are kept as "HH:mm" by PHTimePreference
    public boolean isTimeToLearnEnabled() {
        return prefs().getBoolean(KEY_TIME_TO_LEARN, true);
    }

    public int getTimeToLearnHour() {
        // The hour and minute getters read the same string with the same "19:00" default, so
        // changing the default means changing both getters.
        return PHTimePreference.parseHour(prefs().getString(KEY_TIME_TO_LEARN_TIME, "19:00"));
    }

    public int getTimeToLearnMinute() {
        return PHTimePreference.parseMinute(prefs().getString(KEY_TIME_TO_LEARN_TIME, "19:00"));
    }

    public boolean isPhraseNotificationsEnabled() {
        return prefs().getBoolean(KEY_PHRASE_NOTIFICATIONS, true);
    }

    public int getPhraseNotificationsStartHour() {
        // The start and end times are each one stored string, read once for the hour and once for
        // the minute, with defaults of "09:00" and "21:00".
        return PHTimePreference.parseHour(prefs().getString(KEY_PHRASE_NOTIFICATIONS_START, "09:00"));
    }

    public int getPhraseNotificationsStartMinute() {
        return PHTimePreference.parseMinute(prefs().getString(KEY_PHRASE_NOTIFICATIONS_START, "09:00"));
    }

    public int getPhraseNotificationsEndHour() {
        return PHTimePreference.parseHour(prefs().getString(KEY_PHRASE_NOTIFICATIONS_END, "21:00"));
    }

    public int getPhraseNotificationsEndMinute() {
        return PHTimePreference.parseMinute(prefs().getString(KEY_PHRASE_NOTIFICATIONS_END, "21:00"));
    }

    public int getPhrasesPerDay() {
        // Stored as an int, not a string, with a default of 3.
        return prefs().getInt(KEY_PHRASES_PER_DAY, 3);
    }
}
