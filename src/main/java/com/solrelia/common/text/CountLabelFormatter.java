/*
 * Returns localized plural strings from the app resources for counts of phrases, points, units,
 * words, answers, trainings and days. Each count method goes through plural, which passes the
 * count both to choose the plural form and as the format argument. Many methods are aliases that
 * return the same resource for the same count. formatWeekday is the exception and reads a short
 * weekday name from DateFormatSymbols instead.
 */
package com.solrelia.common.text;

import com.solrelia.common.PHMyApplication;
import com.solrelia.phrases.R;

import java.text.DateFormatSymbols;

// Words that follow a count ("1 phrase", "5 phrases"), in the plural form the count needs
public class CountLabelFormatter {

    private static String plural(int id, int count) {
        // The language's rules choose the form, so in English 1 gives the singular form and 5 the
        // plural; a string without a placeholder leaves the extra count argument unused.
        return PHMyApplication.getContext().getResources().getQuantityString(id, count, count);
    }

    // phrases

    public static String phraseCountLabel(int count) {
        return plural(R.plurals.Count_phrases, count);
    }

    public static String phraseLabel(int count) {
        return plural(R.plurals.Count_phrases, count);
    }

    public static String phrasesLabel(int count) {
        return plural(R.plurals.Count_phrases, count);
    }

    public static String getPhrasesLabel(int count) {
        return plural(R.plurals.Count_phrases, count);
    }

    public static String itemsLabel(int count) {
        return plural(R.plurals.Count_phrases, count);
    }

    // learned phrases of a chronicle card
    public static String formatPhrasesDelta(int count) {
        // The sign is dropped first, so a delta of -3 and one of 3 give the same text.
        return plural(R.plurals.Count_phrases, Math.abs(count));
    }

    // points

    public static String scoreCountLabel(int count) {
        return plural(R.plurals.Count_points, count);
    }

    public static String pointsLabel(int count) {
        return plural(R.plurals.Count_points, count);
    }

    public static String scoreLabel(int count) {
        return plural(R.plurals.Count_points, count);
    }

    public static String getScoreLabel(int count) {
        return plural(R.plurals.Count_points, count);
    }

    public static String getPointsLabel(int count) {
        return plural(R.plurals.Count_points, count);
    }

    // points of a chronicle card
    public static String formatScoreDelta(int count) {
        // As with phrases, the sign is dropped so losses and gains read alike.
        return plural(R.plurals.Count_points, Math.abs(count));
    }

    // others

    public static String unitCountLabel(int count) {
        return plural(R.plurals.Count_units, count);
    }

    public static String getUnitsLabel(int count) {
        return plural(R.plurals.Count_units, count);
    }

    public static String countLabel(int count) {
        return plural(R.plurals.Count_words, count);
    }

    public static String getAnswersLabel(int count) {
        return plural(R.plurals.Count_answers, count);
    }

    public static String getTrainingsLabel(int count) {
        return plural(R.plurals.Count_trainings, count);
    }

    // games of a chronicle card
    public static String formatCount(int count) {
        return plural(R.plurals.Count_trainings, count);
    }

    public static String formatDays(int count) {
        return plural(R.plurals.Count_days, count);
    }

    // "5 to go": the number is part of the label
    public static String remainingLabel(int count) {
        return plural(R.plurals.Count_remaining, count);
    }

    // "3 days ago": the number is part of the label
    public static String formatDaysAgo(int days) {
        return plural(R.plurals.Count_daysAgo, days);
    }

    // short weekday name; 0 is Sunday (DateUtils.dayOfWeek minus 1)
    public static String formatWeekday(int day) {
        // getShortWeekdays is indexed by the Calendar day constants starting at 1, hence day + 1:
        // 0 gives Sunday's entry and 6 Saturday's, while values outside 0..6 fall out of bounds.
        return new DateFormatSymbols().getShortWeekdays()[day + 1];
    }

    public static String getPhrasesWord(int count) {
        return plural(R.plurals.Count_phrases, count);
    }
}
