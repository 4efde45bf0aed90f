/*
 * Adds up activity for a period that starts at a date: points, seconds in the app, trainings and
 * learned phrases. add merges another record's four counters into this one, so records of days can
 * be summed into a week or a month. The last four getters return the same counters under the names
 * of the chronicle card's columns.
 */
package com.solrelia.common.model;

import java.util.Date;

// Activity of one day, week or month
public class ChronicleData {
    public enum Period {
        Day,
        Week,
        Month
    }

    public enum Metric {
        Scores,
        TimeInApp,
        NofTrainings,
        NofLearnedPhrases
    }

    private Date date;
    private Period period;
    private int scores;
    private int timeInApp;
    private int trainings;
    private int learnedPhrases;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    /**
     * Only the counters are added; the other record's date and period are ignored, and int sums
     * wrap around silently on overflow.
     */
    public void add(ChronicleData other) {
        scores += other.scores;
        timeInApp += other.timeInApp;
        trainings += other.trainings;
        learnedPhrases += other.learnedPhrases;
    }

    public void addLearnedPhrases(int count) {
        learnedPhrases += count;
    }

    public void addPoints(int points) {
        scores += points;
    }

    /**
     * Replaces the points total, where addPoints adds to it.
     */
    public void setScores(int scores) {
        this.scores = scores;
    }

    public void addTime(int seconds) {
        timeInApp += seconds;
    }

    public void addTrainings(int count) {
        trainings += count;
    }

    public int getLearnedPhrases() {
        return learnedPhrases;
    }

    public int getScores() {
        return scores;
    }

    // seconds
    public int getTimeInApp() {
        return timeInApp;
    }

    public int getTrainings() {
        return trainings;
    }

    // the chronicle card's columns: Game, Score, Phrases, Time
    public int getCount() {
        // The same counter as getTrainings, for the card's Game column.
        return trainings;
    }

    public int getDeltaOne() {
        return scores;
    }

    public int getDeltaTwo() {
        return learnedPhrases;
    }

    public int getSeconds() {
        return timeInApp;
    }
}
