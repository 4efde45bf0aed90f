/*
 * Models a study unit: its phrases, its display and search titles, and game statistics kept in a
 * lazily created UnitStatus. The constructor links each phrase that has no unit back to this one,
 * and setTitles derives the search title from which getSearchKey builds a cached lowercase key.
 * Progress queries read each phrase's progress, and level queries filter phrases by text length
 * through getMaxLength. Stat queries and recorders go through stats and return 0, false or null
 * until the first record or date creates it. Badges combine completion with thresholds on those
 * stats.
 */
package com.solrelia.common.model;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DateUtils;
import com.solrelia.common.util.SpanUtils;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Unit {
    private int id;
    private int category;
    private int position;
    private String title;
    private String searchTitle;
    private String searchKeyCache = null;
    private ArrayList<Phrase> phrases;
    private UnitStatus stats;

    public Unit(int id, int category, int position, String title, String searchTitle,
            ArrayList<Phrase> phrases) {
        this.id = id;
        this.category = category;
        this.position = position;
        // Passes the field, so the search title uses the same position that is stored.
        setTitles(title, searchTitle, this.position);
        // A null list becomes empty, so later loops need no null check on the list itself.
        this.phrases = (phrases == null ? new ArrayList<Phrase>() : phrases);
        for (Phrase p : this.phrases) {
            if (p != null && p.getUnit() == null) {
                p.setUnit(this);
            }
        }
        stats = null;
    }

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitles(String title, String searchTitle, int position) {
        this.title = (title != null ? title : "");

        // Three forms, for title "Food" and search title "Essen": position 3 gives "3. Food
        // (Essen)"; position 3 without a search title gives "3. Food"; a negative position gives
        // "Food" and ignores the search title.
        if (searchTitle == null || searchTitle.equals("") || position < 0) {
            if (position >= 0) {
                this.searchTitle = String.format("%d. %s", position, title);
            }
            else {
                this.searchTitle = String.format("%s", title);
            }
        }
        else {
            this.searchTitle = String.format("%d. %s (%s)", position, title, searchTitle);
        }
        searchKeyCache = null; // in case the title has changed
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    /**
     * Built once from searchTitle by turning "(" into a space, stripping accents with SpanUtils
     * and lowercasing; setTitles resets it.
     */
    public String getSearchKey() {
        if (searchKeyCache == null) {
            String src = searchTitle.replace("(", " ");
            String key = SpanUtils.stripAccents(src);
            searchKeyCache = key.toLowerCase();
        }
        return searchKeyCache;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Changes only position; searchTitle keeps the number it was built with until setTitles runs
     * again.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<Phrase> getPhrases() {
        return phrases;
    }

    public void setStats(UnitStatus stats) {
        this.stats = stats;
    }

    /**
     * The stat getters delegate to stats per game id and return 0 before any result or date has
     * been recorded.
     */
    public int getStatCount(int gameId) {
        return stats == null ? 0 : stats.getTypeCount(gameId);
    }

    public int getStatMax(int gameId) {
        return stats == null ? 0 : stats.getTypeMax(gameId);
    }

    public int getStatBest(int gameId) {
        return stats == null ? 0 : stats.getTypeMaxSecond(gameId);
    }

    /**
     * Creates stats on first use, then overwrites its last date with the given one.
     */
    public void recordDate(Date date) {
        if (stats == null) {
            stats = new UnitStatus();
        }
        stats.setLastDate(date);
    }

    /**
     * Keeps only active phrases whose content text fits the level's length limit; levels other
     * than 10, 11 and 12 allow up to 10000 characters.
     */
    public ArrayList<Phrase> getPhrasesWithin(int level) {
        int maxLength = getMaxLength(level);
        ArrayList<Phrase> result = new ArrayList<>(phrases.size());
        for (Phrase p : phrases) {
            if (p.isActive() && p.getContent().getText().length() <= maxLength) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Level 0 accepts any unit with at least one phrase, active or not. Level 1 needs one active
     * phrase within the limit, and any other level needs ten; level 10, for example, needs ten
     * active phrases of at most 16 characters.
     */
    public boolean hasPhrasesWithin(int level) {
        if (level == 0 && phrases.size() > 0) {
            return true;
        }

        int maxLength = getMaxLength(level);
        int count = 0;
        for (Phrase p : phrases) {
            if (p.getContent().getText().length() <= maxLength && p.isActive()) {
                count++;
                if (level == 1 && count > 0) {
                    return true;
                }
                if (level != 1 && count >= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    public HashMap<Date, UnitStatus.DailyCount> getDailyStats() {
        return stats == null ? null : stats.getDailyCounts();
    }

    public int getBestScore() {
        return stats == null ? 0 : stats.getMaxPrimary();
    }

    public int getBestNofTrueAnswers() {
        return stats == null ? 0 : stats.getMaxSecondary();
    }

    public void recordResult(int score, int nofTrueAnswers, int gameMode, int gameId, Date date) {
        if (stats == null) {
            stats = new UnitStatus();
        }
        stats.addRecord(score, nofTrueAnswers, gameMode, gameId, date);
    }

    public int getTotalCount() {
        return stats == null ? 0 : stats.getTotalCount();
    }

    /**
     * Null entries add nothing but still count in the divisor: progress values 1.0 and 0.5 plus a
     * null give 1.5 / 3 = 0.5.
     */
    public float getAverage() {
        if (phrases.size() == 0) {
            return 0;
        }
        float sum = 0;
        for (Phrase p : phrases) {
            if (p == null) {
                continue;
            }
            sum += p.getProgress();
        }
        sum /= (1.0f * phrases.size());
        return sum;
    }

    public int countFull() {
        int sum = 0;
        for (Phrase p : phrases) {
            if (p == null) {
                continue;
            }
            if (p.getProgress() >= 1.0f) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * True only for a non-empty list in which every entry is non-null with a progress of at least
     * 1.0.
     */
    public boolean isComplete() {
        if (phrases.size() < 1) {
            return false;
        }
        for (Phrase p : phrases) {
            if (p == null) {
                return false;
            }
            if (p.getProgress() < 1.0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Game id 14 is left out of this check and hasManyTrueAnswers, but it still counts towards
     * getTotalCount.
     */
    public boolean hasHighScore() {
        return stats == null ? false :stats.hasPrimaryAtLeast(285);
    }

    public boolean hasManyTrueAnswers() {
        return stats == null ? false :stats.hasSecondaryAtLeast(100);
    }

    public boolean hasHighTotalScore() {
        return getTotalCount() >= 10000;
    }

    /**
     * One badge each for completion, a best score of 285, a total of 10000 and 100 true answers,
     * so the result is 0 to 4.
     */
    public int countBadges() {
        int num = 0;
        if (isComplete()) {
            num++;
        }
        if (hasHighScore()) {
            num++;
        }
        if (hasHighTotalScore()) {
            num++;
        }
        if (hasManyTrueAnswers()) {
            num++;
        }
        return num;
    }

    public Date getLastDate() {
        if (stats != null && stats.getLastDate() != null) {
            return stats.getLastDate();
        }
        return null;
    }

    /**
     * Counts whole days since the last date: 0 gives Today and 1 gives Yesterday. Any other count,
     * including a negative one for a future date, goes to CountLabelFormatter.
     */
    public String getLastDateText() {
        if (stats != null && stats.getLastDate() != null) {
            Date curDate = new Date();
            int days = DateUtils.daysBetween(stats.getLastDate(), curDate);
            switch (days) {
            case 0:
                return PHMyApplication.getContext().getResources().getString(R.string.Common_Today); // "Today";
            case 1:
                return PHMyApplication.getContext().getResources()
                        .getString(R.string.Common_Yesterday); // "Yesterday";
            default:
                return CountLabelFormatter.formatDaysAgo(days);
            }
        }
        return "";
    }

    public boolean isValidId() {
        // Both bounds are inclusive.
        return (id >= 1000000 && id <= 1000000000);
    }

    @Override
    public String toString() {
        return String.format("unitId=%d, nativeTitle=%s, searchTitle=%s, nofPhrases=%d", id, title,
                getSearchTitle(), phrases.size());
    }

    // letters a game's views hold: the word search answer bar 16 (its grid 25), the compile word tiles 21
    public int getMaxLength(int level) {
        return level == 10 ? 16 : (level == 11 || level == 12 ? 21 : 10000);
    }

    public String getTag() {
        return "";
    }

    // number of words in the study texts of the phrases
    public int getWordCount() {
        int count = 0;
        for (Phrase p : phrases) {
            String text = p.getWord().getText().trim();
            // Empty texts are skipped because splitting an empty string still yields one element;
            // "a  b" counts as two words because each run of whitespace is one separator.
            if (text.length() > 0) {
                count += text.split("\\s+").length;
            }
        }
        return count;
    }

    // special, group and user units have no cover image of their own
    public boolean isStub() {
        return id >= 100000;
    }

    // picks the stub image
    public int getIndex() {
        return id;
    }

    // cover image: images/units/unit_<id>.jpg
    public int getImageId() {
        return id;
    }
}
