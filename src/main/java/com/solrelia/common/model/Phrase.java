package com.solrelia.common.model;

import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.VoiceEntry;
import com.solrelia.common.util.DataStrings;

import java.util.ArrayList;
import java.util.Date;

/**
 * A phrase. Its study and native texts stay raw bytes until first read. It also holds learning
 * progress and the user's flags.
 */
public class Phrase {
    // correct answers that make a phrase learned
    public static final int LEARNED_COUNT = 3;

    private int id;
    private byte[] rawStudy = null;
    private byte[] rawNative = null;
    private LocalizedText study = null;
    private LocalizedText nativeText = null;
    private Unit unit = null;

    // dates of the correct answers that count towards the progress, oldest first
    private ArrayList<Date> answerDates = new ArrayList<>();
    private Date lastAnswerDate = null;

    private boolean favourite = false;
    private boolean wantToLearn = false;

    public Phrase() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // picture id
    public int getWordId() {
        // Same value as getId.
        return id;
    }

    // there are no word pictures
    public boolean isImageMissing() {
        return true;
    }

    // speak with text-to-speech, but a shipped phrase plays its recording once the study language's voice is downloaded
    public boolean useTts() {
        String lang = AppSettings.getInstance().getStudyLanguage();
        // Ids of 1000000 and up always use text-to-speech, whatever the download state.
        return id >= 1000000 || !OdrManager.getInstance().isAvailableOffline(VoiceEntry.buildKey(lang, AppSettings.getInstance().getVoiceName(lang)));
    }

    public boolean isActive() {
        return true;
    }

    // owning unit, set by the first unit made with this phrase
    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    // study text

    public void setStudiedText(byte[] raw) {
        rawStudy = raw;
        // Clears the decoded text, so the next read decodes the new bytes.
        study = null;
    }

    public void setStudyText(LocalizedText text) {
        study = text;
        rawStudy = null;
    }

    public void setWord(LocalizedText text) {
        setStudyText(text);
    }

    public LocalizedText getWord() {
        // Decoded only on the first read. The raw bytes are then dropped, so later calls return
        // the same object.
        if (rawStudy != null) {
            // Details start as an empty string, not null.
            study = new LocalizedText(DataStrings.decodeBytes(rawStudy), "");
            rawStudy = null;
        }
        return study;
    }

    public LocalizedText getStudy() {
        return getWord();
    }

    public LocalizedText getPrimary() {
        return getWord();
    }

    public LocalizedText getTarget() {
        return getWord();
    }

    public LocalizedText getStudyPart() {
        return getWord();
    }

    public LocalizedText getLearningPart() {
        return getWord();
    }

    public LocalizedText getContent() {
        return getWord();
    }

    public LocalizedText getText() {
        return getWord();
    }

    // native text

    public void setNativeText(byte[] raw) {
        rawNative = raw;
        nativeText = null;
    }

    public void setNativeText(LocalizedText text) {
        nativeText = text;
        rawNative = null;
    }

    public void setTranslation(LocalizedText text) {
        setNativeText(text);
    }

    public LocalizedText getTranslation() {
        // Decoded only on the first read, like getWord.
        if (rawNative != null) {
            nativeText = new LocalizedText(DataStrings.decodeBytes(rawNative), "");
            rawNative = null;
        }
        return nativeText;
    }

    public LocalizedText getNative() {
        return getTranslation();
    }

    public LocalizedText getSecondary() {
        return getTranslation();
    }

    public LocalizedText getEnglish() {
        return getTranslation();
    }

    public LocalizedText getInverseText() {
        return getTranslation();
    }

    // the phrase files carry no transcription and no note
    public String getPronunciation() {
        return null;
    }

    public String getNote() {
        return null;
    }

    // answers

    public boolean matches(Phrase other) {
        // Equal ids match without touching the texts. Otherwise the study texts must be exactly
        // equal, case included.
        return other != null && (other.getId() == id || other.getWord().getText().equals(getWord().getText()));
    }

    // the typed answer is the study text, ignoring case, punctuation and extra spaces
    public boolean checkAnswer(String answer) {
        return normalize(answer).equals(normalize(getWord().getText()));
    }

    public boolean matchesAnswer(String answer) {
        return checkAnswer(answer);
    }

    private static String normalize(String s) {
        // For example, "Guten  Tag!" becomes "guten tag". Lower-casing uses the default locale.
        return s.replaceAll("\\p{P}", "").replaceAll("\\s+", " ").trim().toLowerCase();
    }

    // progress

    // 0..1, 1 when learned
    public float getProgress() {
        // For example, 2 dates give about 0.67. The cap keeps the result at 1 or below.
        return Math.min(1.0f, answerDates.size() / (float) LEARNED_COUNT);
    }

    private boolean isLearned() {
        return getProgress() >= 1.0f;
    }

    // a correct answer now; true when the phrase became learned
    public boolean increaseProgress() {
        // Compares the state before and after, so only the step into learned returns true.
        boolean learned = isLearned();
        addDate(new Date());
        return learned != isLearned();
    }

    // a wrong answer now; true when the phrase is no longer learned
    public boolean decreaseProgress() {
        // Only the step out of learned returns true.
        boolean learned = isLearned();
        removeDate(new Date());
        return learned != isLearned();
    }

    // a correct answer given at date
    public void addDate(Date date) {
        answerDates.add(date);
        // Keeps the latest LEARNED_COUNT dates. A fourth correct answer drops the oldest.
        if (answerDates.size() > LEARNED_COUNT) {
            answerDates.remove(0);
        }
        setLastAnswerDate(date);
    }

    // a wrong answer given at date: takes back the latest correct one
    public void removeDate(Date date) {
        if (answerDates.size() > 0) {
            // An empty list stays empty, but the answer date is still recorded.
            answerDates.remove(answerDates.size() - 1);
        }
        setLastAnswerDate(date);
    }

    private void setLastAnswerDate(Date date) {
        // Only moves forward, so replaying answers out of order keeps the newest date.
        if (lastAnswerDate == null || lastAnswerDate.before(date)) {
            lastAnswerDate = date;
        }
    }

    public Date getLastAnswerDate() {
        return lastAnswerDate;
    }

    // before the answer log is replayed
    public void resetUserData() {
        answerDates.clear();
        lastAnswerDate = null;
    }

    // settings

    // before the stored settings are applied
    public void loadUserData() {
        favourite = false;
        wantToLearn = false;
    }

    public void updateSettings(boolean favourite, boolean wantToLearn) {
        // Sets the fields only. Nothing is stored, unlike setFavourite and setWantToLearn.
        this.favourite = favourite;
        this.wantToLearn = wantToLearn;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isFavorite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
        // Stores both flags with the current time, then refreshes the special units, which
        // setWantToLearn does not do.
        PhraseDatabase.getInstance().insertPhraseSetting(id, this.favourite, wantToLearn, new Date());
        UnitManager.getInstance().updateSpecialUnits();
    }

    public boolean isWantToLearn() {
        return wantToLearn;
    }

    public void setWantToLearn(boolean wantToLearn) {
        this.wantToLearn = wantToLearn;
        PhraseDatabase.getInstance().insertPhraseSetting(id, favourite, this.wantToLearn, new Date());
    }
}
