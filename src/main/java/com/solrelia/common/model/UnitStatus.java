/*
 * Accumulates a unit's game results: per-game best values, score totals and play counts in
 * typeStats, a per-day tally in dailyCounts, and the latest play date. The constructor creates an
 * entry for each id in GameList.ids, and addRecord updates only games present there. Cross-game
 * maxima and threshold checks skip game 14, while getTotalCount sums every game.
 */
package com.solrelia.common.model;

import com.solrelia.config.GameList;
import com.solrelia.common.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UnitStatus {
    private HashMap<Date, DailyCount> dailyCounts;
    private HashMap<Integer, CategoryStats> typeStats;
    private Date lastDate;

    /**
     * maxPrimary is the best score, maxSecondary the most true answers, count the sum of scores
     * and hits the number of records.
     */
    private class CategoryStats {
        public int maxPrimary;
        public int maxSecondary;
        public int count;
        public int hits;
    }

    /**
     * days counts the records made on that day; total sums their scores.
     */
    public class DailyCount {
        public int days;
        public int total;
    }

    public UnitStatus() {
        typeStats = new HashMap<Integer, CategoryStats>();
        for (int id : GameList.ids) {
            typeStats.put(id, new CategoryStats());
        }
    }

    public Date getLastDate() {
        return lastDate;
    }

    public int getTypeCount(int gameId) {
        CategoryStats stat = typeStats.get(gameId);
        return stat == null ? 0 : stat.count;
    }

    public int getTypeMax(int gameId) {
        CategoryStats stat = typeStats.get(gameId);
        return stat == null ? 0 : stat.maxPrimary;
    }

    public int getTypeMaxSecond(int gameId) {
        CategoryStats stat = typeStats.get(gameId);
        return stat == null ? 0 : stat.maxSecondary;
    }

    public int getMaxPrimary() {
        int maxValue = 0;
        for (Map.Entry<Integer, CategoryStats> e : typeStats.entrySet()) {
            if (e.getKey() == 14) {
                continue;
            }
            maxValue = Math.max(maxValue, e.getValue().maxPrimary);
        }
        return maxValue;
    }

    public int getMaxSecondary() {
        int maxValue = 0;
        for (Map.Entry<Integer, CategoryStats> e : typeStats.entrySet()) {
            if (e.getKey() == 14) {
                continue;
            }
            maxValue = Math.max(maxValue, e.getValue().maxSecondary);
        }
        return maxValue;
    }

    public boolean hasPrimaryAtLeast(int number) {
        for (Map.Entry<Integer, CategoryStats> e : typeStats.entrySet()) {
            if (e.getKey() == 14) {
                continue;
            }
            if (e.getValue().maxPrimary >= number) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSecondaryAtLeast(int number) {
        for (Map.Entry<Integer, CategoryStats> e : typeStats.entrySet()) {
            if (e.getKey() == 14) {
                continue;
            }
            if (e.getValue().maxSecondary >= number) {
                return true;
            }
        }
        return false;
    }

    public void addRecord(int score, int nofTrueAnswers, int gameMode, int gameId, Date date) {
        // Ids not in GameList.ids are dropped without touching lastDate or the daily tally.
        CategoryStats stats = typeStats.get(gameId);
        if (stats == null) {
            return;
        }
        // Games 0 and 1 only add a hit, the date and a daily entry. Otherwise mode 0 raises the
        // best score, mode 1 the best true answers and mode 2 both; any other mode only adds to
        // count.
        if (gameId != 0 && gameId != 1) {
            stats.count += score;
            if (gameMode == 0) {
                stats.maxPrimary = Math.max(stats.maxPrimary, score);
            }
            else if (gameMode == 1) {
                stats.maxSecondary = Math.max(stats.maxSecondary, nofTrueAnswers);
            }
            else if (gameMode == 2) {
                stats.maxPrimary = Math.max(stats.maxPrimary, score);
                stats.maxSecondary = Math.max(stats.maxSecondary, nofTrueAnswers);
            }
        }
        stats.hits++;
        // Keeps the latest date, so an older record does not move lastDate back.
        if (lastDate == null || lastDate.before(date)) {
            lastDate = date;
        }
        addDaily(date, score);
    }

    public int getTotalCount() {
        int total = 0;
        for (Map.Entry<Integer, CategoryStats> e : typeStats.entrySet()) {
            total += e.getValue().count;
        }
        return total;
    }

    public HashMap<Date, UnitStatus.DailyCount> getDailyCounts() {
        return dailyCounts;
    }

    /**
     * Keyed by DateUtils.startOfDay, so records from the same day merge: scores 50 and 70 give a
     * total of 120 and days of 2. The map stays null until the first record, so getDailyCounts can
     * return null.
     */
    private void addDaily(Date date, int score) {
        date = DateUtils.startOfDay(date);
        if (dailyCounts == null) {
            dailyCounts = new HashMap<Date, DailyCount>();
            DailyCount c = new DailyCount();
            c.days = 1;
            c.total = score;
            dailyCounts.put(date, c);
        }
        else {
            DailyCount c = dailyCounts.get(date);
            if (c == null) {
                c = new DailyCount();
                c.days = 1;
                c.total = score;
                dailyCounts.put(date, c);
            }
            else {
                c.total += score;
                c.days++;
            }
        }
    }

    /**
     * Overwrites without the ordering check in addRecord, so it can set an earlier date.
     */
    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }
}
