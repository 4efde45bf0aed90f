package com.solrelia.common.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.model.ChronicleData;
import com.solrelia.common.model.Streak;
import com.solrelia.common.model.Summary;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * In-memory study statistics. days holds one record per day, newest first. Streaks, sumMetric,
 * buildMetricSeries and getTodayRecord read it in that order. Week and month records are rebuilt
 * from days while dirty is set.
 */
public class StatisticsManager {
    private boolean dirty = true;
    private ArrayList<ChronicleData> days;
    private ArrayList<ChronicleData> weeks;
    private ArrayList<ChronicleData> months;

    private HashMap<Date, ChronicleData> dayRecords;
    private ArrayList<Float> weeklyTotals;
    private ArrayList<Float> hourlyTotals;


    private static StatisticsManager instance;

    /*
     * return singleton
     */
    public static StatisticsManager getInstance() {
        if (StatisticsManager.instance == null) {
            StatisticsManager.instance = new StatisticsManager();
        }

        return StatisticsManager.instance;
    }

    /*
     * constructor
     */
    private StatisticsManager() {
    }

    /*
     * reset all statistics
     */
    public void reset() {
        // set all known caches to null
        this.dayRecords = null;
        this.days = null;
        this.weeks = null;
        this.months = null;
        this.dirty = true;

        // prepare storage for weekly
        Float[] values = new Float[7];
        // weeklyTotals (7 slots) and hourlyTotals (24 slots) exist only after reset(), and
        // addHourlyPoints needs them.
        Arrays.fill(values, 0.f);
        this.weeklyTotals = new ArrayList<Float>(Arrays.asList(values));

        // prepare storage for hourly
        values = new Float[24];
        Arrays.fill(values, 0.f);
        this.hourlyTotals = new ArrayList<Float>(Arrays.asList(values));
    }

    /*
     * initiate chronicle data for today
     */
    public void addTodayRecord() {
        // init
        if (this.dayRecords == null)
            this.dayRecords = new HashMap<Date, ChronicleData>();
        if (this.days == null)
            this.days = new ArrayList<ChronicleData>();

        // create and add to collections
        Date today = DateUtils.startOfDay(new Date());
        // No lookup is made here. A second call on one day replaces the map entry, while days
        // keeps both records.
        ChronicleData record = new ChronicleData();
        record.setDate(today);
        record.setPeriod(ChronicleData.Period.Day);
        this.dayRecords.put(today, record);
        this.days.add(0, record);

    }

    /*
     * sort all days by reverse date
     */
    public void sortDays() {
        // Orders days newest first, and days must be non-null. Records sharing one date keep their
        // relative order, since Collections.sort is stable.
        Collections.sort(this.days, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDateDesc((ChronicleData) lhs, (ChronicleData) rhs);
            }

            public int compareByDateDesc(ChronicleData lhs, ChronicleData rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });
    }

    /*
     * return ChronicleData record for specified date, create it if not exists
     */
    private ChronicleData getOrCreateRecord(Date date) {
        // init
        if (this.dayRecords == null)
            this.dayRecords = new HashMap<Date, ChronicleData>();
        if (this.days == null)
            this.days = new ArrayList<ChronicleData>();

        // Normalised to the start of the day so that every time within one day maps to the same
        // key.
        date = DateUtils.startOfDay(date);
        ChronicleData record = dayRecords.get(date);
        if (record == null) {
            // create and add to collections
            record = new ChronicleData();
            record.setDate(date);
            record.setPeriod(ChronicleData.Period.Day);
            this.dayRecords.put(date, record);
            // Inserting at the front keeps newest-first order only for the newest date. Replaying
            // an older date needs sortDays() afterwards.
            this.days.add(0, record);
        }

        return record;
    }

    /*
     * add training time for specified date
     */
    public void addTime(int seconds, Date date) {
        ChronicleData record = this.getOrCreateRecord(date);
        record.addTime(seconds);
        record.addTrainings(1);
        this.dirty = true;
    }

    /*
     * set scores for specified date
     */
    public void setScores(Date date, int score) {
        // init
        if (this.dayRecords == null)
            this.dayRecords = new HashMap<Date, ChronicleData>();
        if (this.days == null)
            this.days = new ArrayList<ChronicleData>();

        date = DateUtils.startOfDay(date);
        ChronicleData record = dayRecords.get(date);
        if (record == null) {
            // create and add to collections
            record = new ChronicleData();
            record.setDate(date);
            record.setPeriod(ChronicleData.Period.Day);
            this.dayRecords.put(date, record);
            this.days.add(0, record);
        }
        // Replaces the day's score instead of adding to it, and leaves the weekday and hourly
        // totals untouched.
        record.setScores(score);
        this.dirty = true;
    }

    /*
     * add points for specific date
     */
    public void addPoints(int points, Date date) {
        ChronicleData record = this.getOrCreateRecord(date);
        record.addPoints(points);
        this.dirty = true;

        // The weekday and hour come from the given date, so replayed entries land in the slot of
        // when they happened.
        this.addHourlyPoints(points, date);
    }

    /*
     * add training for today
     */
    public void addTraining(int seconds) {
        ChronicleData today = this.getTodayRecord();
        today.addTrainings(1);
        today.addTime(seconds);
        this.dirty = true;
    }

    /*
     * add points for today
     */
    public void addPointsToday(int points) {
        ChronicleData today = this.getTodayRecord();
        today.addPoints(points);
        this.dirty = true;

        this.addHourlyPoints(points, new Date());
    }

    /*
     * add learned phrases for today
     */
    public void addLearnedToday(int learned) {
        ChronicleData today = this.getTodayRecord();
        today.addLearnedPhrases(learned);
        this.dirty = true;
    }

    /*
     * replay of a logged game: its score and one training on its day
     */
    public void addScore(int score, Date date) {
        this.addPoints(score, date);
        // addPoints already set dirty, so this extra training needs no flag of its own.
        this.getOrCreateRecord(date).addTrainings(1);
    }

    /*
     * replay of the phrase log: phrases learned (or unlearned, when negative) on a day
     */
    public void addFromDate(Date date, int learnedDelta) {
        this.getOrCreateRecord(date).addLearnedPhrases(learnedDelta);
        this.dirty = true;
    }

    /*
     * replay of the time log: seconds spent in the app on a day
     */
    public void addTimeInApp(int seconds, Date date) {
        this.getOrCreateRecord(date).addTime(seconds);
        this.dirty = true;
    }

    /*
     * a phrase became learned (+1) or is no longer learned (-1) today
     */
    public void adjustLearnedCount(int delta) {
        this.addLearnedToday(delta);
    }

    /*
     * a game played now: its score and one training today
     */
    public void addStudiedCount(int score) {
        this.addPointsToday(score);
        this.getTodayRecord().addTrainings(1);
    }

    /*
     * seconds spent in the app now
     */
    public void addStudySeconds(int seconds) {
        this.getTodayRecord().addTime(seconds);
        this.dirty = true;
    }

    /*
     * add points to weekday and hourly totals
     */
    private void addHourlyPoints(int points, Date date) {
        // correct weekly
        int day = DateUtils.dayOfWeek(date) - 1; //in integer
        // The index must be 0..6 to fit the seven slots from reset(), so dayOfWeek must return
        // 1..7.
        this.weeklyTotals.set(day, this.weeklyTotals.get(day) + points);

        // correct hourly
        int hour = DateUtils.hourOfDay(date); //in integer
        // hourOfDay must return 0..23 to fit the 24 slots.
        this.hourlyTotals.set(hour, this.hourlyTotals.get(hour) + points);
    }

    /*
     * build weekly chronicle data
     */
    private void buildWeeks() {
        // With no data a today record is added, so weeks and months always hold at least one
        // entry.
        if (this.days == null || this.days.size() == 0) {
            this.addEmptyDay();
        }

        // init container
        if (this.weeks == null)
            this.weeks = new ArrayList<ChronicleData>();
        this.weeks.clear();

        // Move through the days creating a new week every time a new week num occurs, then add to that week
        ChronicleData week = null;
        int lastWeekNum = 0, lastYear = 0;

        for (ChronicleData day : this.days) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(day.getDate());
            int weekNum = cal.get(Calendar.WEEK_OF_YEAR);
            int yearNum = cal.get(Calendar.YEAR);
            // Only adjacent days are grouped, so days must be sorted, and each week takes the date
            // of its newest day. A late-December day can report week 1 while YEAR is still the old
            // year, so it forms its own group.
            if (week == null || lastWeekNum != weekNum || lastYear != yearNum) {

                week = new ChronicleData();
                week.setDate(day.getDate());
                week.setPeriod(ChronicleData.Period.Week);
                this.weeks.add(week);
                lastYear = yearNum;
                lastWeekNum = weekNum;
            }
            // Add day to week
            week.add(day);
        }
    }

    /*
     * build monthly chronicle data
     */
    private void buildMonths() {
        if (this.days == null || this.days.size() == 0) {
            this.addEmptyDay();
        }

        // init container
        if (this.months == null)
            this.months = new ArrayList<ChronicleData>();
        this.months.clear();

        // Move through the days creating a new month every time a new month occurs, then add to that month
        ChronicleData month = null;
        int lastMonth = 0, lastYear = 0;

        for (ChronicleData day : this.days) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(day.getDate());
            int monthNum = cal.get(Calendar.MONTH);
            int yearNum = cal.get(Calendar.YEAR);
            // MONTH is 0-based, so the initial lastMonth of 0 equals January. The month == null
            // test is what starts the first group.
            if (month == null || lastMonth != monthNum || lastYear != yearNum) {

                month = new ChronicleData();
                month.setDate(day.getDate());
                month.setPeriod(ChronicleData.Period.Month);
                this.months.add(month);
                lastYear = yearNum;
                lastMonth = monthNum;
            }
            // Add day to month
            month.add(day);
        }
    }

    /*
     * return array of records
     */
    public ArrayList<ChronicleData> getRecords(ChronicleData.Period period) {
        // rebuild weekly and monthly statistics if needed
        if (this.dirty) {
            this.buildWeeks();
            this.buildMonths();
            this.dirty = false;
        }

        // Returns the live lists, not copies. An unknown period gives null.
        if (period == ChronicleData.Period.Day) {
            return this.days;
        }
        else if (period == ChronicleData.Period.Week) {
            return this.weeks;
        }
        else if (period == ChronicleData.Period.Month) {
            return this.months;
        }
        return null;
    }

    /*
     * get current study streak
     */
    private Streak buildCurrentStreak() {
        // Counts back from the newest record while neighbours are exactly one day apart. It does
        // not check that the newest record is today. Records on days 10, 9, 8 and 5 give duration
        // 3, from day 8 to day 10. Two records on one day end the streak.
        if (days == null || days.size() == 0) {
            return this.emptyStreak();
        }

        Streak currentStreak = new Streak();
        Date startDate = this.days.get(0).getDate();
        Date endDate = this.days.get(0).getDate();
        int duration = 1;

        for (int i = 1; i < this.days.size(); i++) {
            Date fromDate = this.days.get(i - 1).getDate();
            Date toDate = this.days.get(i).getDate();
            int dayDiff = DateUtils.daysBetween(toDate, fromDate);
            if (dayDiff == 1) {
                // day diff is correct
                startDate = toDate;
                duration++;
            }
            else {
                break;
            }
        }
        currentStreak.setDuration(duration);
        currentStreak.setStartDate(startDate);
        currentStreak.setEndDate(endDate);

        return currentStreak;
    }

    /*
     * get longest run of consecutive days (best study streak)
     */
    private Streak buildBestStreak() {
        if (days == null || days.size() == 0) {
            return this.emptyStreak();
        }

        Streak bestStreak = new Streak();

        // days are sorted newest first, so the first streak starts at the newest day
        Date startDate = this.days.get(0).getDate();
        Date endDate = this.days.get(0).getDate();

        if (this.days.size() == 1) {
            bestStreak.setDuration(1);
            bestStreak.setStartDate(startDate);
            bestStreak.setEndDate(endDate);
            return bestStreak;
        }

        int streakLength = 1;

        Date bestStartDate = null;
        Date bestEndDate = null;
        int bestStreakLength = 0;
        for (int i = 1; i < this.days.size(); i++) {
            Date fromDate = this.days.get(i - 1).getDate();
            Date toDate = this.days.get(i).getDate();
            // A gap of 0 (two records on one day) neither extends nor ends the run.
            int dayDiff = DateUtils.daysBetween(toDate, fromDate);
            if (dayDiff == 1) {
                // day diff is correct
                startDate = toDate;
                streakLength++;
            }
            // The last index also closes the run, so a streak reaching the oldest record is
            // compared. Because of >=, an equally long older streak replaces the newer one: days
            // 10, 9, 6, 5 give 5 to 6.
            if (dayDiff > 1 || i == this.days.size() - 1) {
                if (streakLength >= bestStreakLength) {
                    bestStartDate = startDate;
                    bestEndDate = endDate;
                }
                else {
                    // When the run was shorter, copying the best length back keeps
                    // bestStreakLength unchanged on the next line.
                    streakLength = bestStreakLength;
                }
                bestStreakLength = streakLength;
                streakLength = 1;
                startDate = toDate;
                endDate = startDate;
            }
        }

        // return last best streak
        if (bestStartDate != null && bestEndDate != null) {
            bestStreak.setDuration(bestStreakLength);
            bestStreak.setStartDate(bestStartDate);
            bestStreak.setEndDate(bestEndDate);
        }
        else {
            bestStreak.setDuration(streakLength);
            bestStreak.setStartDate(startDate);
            bestStreak.setEndDate(endDate);
        }

        return bestStreak;
    }

    /*
     * get total streak
     */
    private Streak buildTotalStreak() {
        if (days == null || days.size() == 0) {
            return this.emptyStreak();
        }

        Streak totalStreak = new Streak();
        // Duration is the number of records, not the calendar span. Records on days 1, 5 and 9
        // give 3, from day 1 to day 9.
        totalStreak.setDuration(this.days.size());
        totalStreak.setStartDate(this.days.get(this.days.size() - 1).getDate()); // last element is first day
        totalStreak.setEndDate(this.days.get(0).getDate()); // first element is last day
        return totalStreak;
    }

    /**
     * With no records the streak is one day long, starting and ending now.
     */
    private Streak emptyStreak() {
        Streak emptyStreak = new Streak();
        Date now = new Date();
        emptyStreak.setDuration(1);
        emptyStreak.setStartDate(now);
        emptyStreak.setEndDate(now);
        return emptyStreak;
    }

    /*
     * add empty day record
     */
    private ChronicleData addEmptyDay() {
        // init
        if (this.days == null)
            this.days = new ArrayList<ChronicleData>();
        if (this.dayRecords == null)
            this.dayRecords = new HashMap<Date, ChronicleData>();

        // create new chronicle data
        ChronicleData todayData = new ChronicleData();
        // Always adds a new record without looking for one already dated today.
        Date today = DateUtils.startOfDay(new Date());
        todayData.setDate(today);
        todayData.setPeriod(ChronicleData.Period.Day);
        this.dayRecords.put(today, todayData);
        this.days.add(0, todayData);

        return todayData;
    }

    /*
     * get chronicle data for today, create it if not exists
     */
    private ChronicleData getTodayRecord() {
        if (this.days == null || this.days.size() == 0) {
            return this.addEmptyDay();
        }

        // pick last chronicle data
        ChronicleData todayData = this.days.get(0);
        Date today = new Date();
        // Only the first record is checked. Any nonzero gap, including a first record dated after
        // today, puts a new today record in front.
        int daySinceToday = DateUtils.daysBetween(todayData.getDate(), today);

        if (daySinceToday == 0) {
            // we have today record
            return todayData;
        }

        return this.addEmptyDay();
    }

    /*
     * get summary of all monthly chronicle data
     */
    private ChronicleData getMonthlySummary() {
        // get overall summary of all months
        ArrayList<ChronicleData> recordArray = this.getRecords(ChronicleData.Period.Month);
        ChronicleData monthlySummary = new ChronicleData();
        // getRecords above rebuilt months if dirty, so this sum covers every day record.
        for (ChronicleData month : recordArray) {
            monthlySummary.add(month);
        }

        return monthlySummary;
    }

    /*
     * get summ of metric, counting backward in time starting from now, count means count days back
     */
    public int sumMetric(int count, ChronicleData.Metric metric) {

        if (this.days == null || this.days.size() == 0) {
            return 0;
        }

        // init
        int sum = 0;
        Date now = new Date();
        // pick last chronicle data
        for (ChronicleData day : this.days) {
            // A record counts while its age is below count, so count 7 takes ages 0 to 6, and
            // records dated after today count too. The loop stops at the first older record, which
            // relies on newest-first order.
            int daySinceDay = DateUtils.daysBetween(day.getDate(), now);

            if (daySinceDay < count) {
                int delta = 0;
                if (day != null) {
                    if (metric == ChronicleData.Metric.NofLearnedPhrases) {
                        delta = day.getLearnedPhrases();
                    }
                    else if (metric == ChronicleData.Metric.Scores) {
                        delta = day.getScores();
                    }
                    else if (metric == ChronicleData.Metric.TimeInApp) {
                        // Whole minutes per day, truncated: 119 seconds add 1.
                        delta = day.getTimeInApp() / 60;
                    }
                    else if (metric == ChronicleData.Metric.NofTrainings) {
                        delta = day.getTrainings();
                    }
                }
                sum += delta;
            }
            else {
                break;
            }
        }

        return sum;
    }

    /*
     * return array of metric value per days, counting backward in time starting from now, count means count days back
     */
    public ArrayList<Float> getMetricHistory(int count, ChronicleData.Metric metric, boolean total) {

        if (!total) {
            return this.buildMetricSeries(count, metric);
        }
        else {
            ArrayList<Float> series = this.buildMetricSeries(count, metric);
            float sum = 0.f;
            // series has exactly count entries, oldest first, for these four metrics.
            for (int i = 0; i < count; i++) {
                sum += series.get(i);
            }
            ChronicleData monthly = this.getMonthlySummary();

            // calculate current total
            float monthSum = 0.f;
            // Learned phrases and score come from the current unit state, not the day records, so
            // the curve ends at the real total.
            if (metric == ChronicleData.Metric.NofLearnedPhrases) {
                monthSum = this.countLearnedPhrases();
            }
            else if (metric == ChronicleData.Metric.Scores) {
                monthSum = this.getTotalScore();
            }
            else if (metric == ChronicleData.Metric.TimeInApp) {
                // Integer division: 150 seconds give 2 minutes here, while the series uses
                // fractional minutes.
                monthSum = monthly.getTimeInApp() / 60;
            }
            else if (metric == ChronicleData.Metric.NofTrainings) {
                monthSum = monthly.getTrainings();
            }

            // calculate total situation at specified day
            float situation = monthSum - sum;
            for (int i = 0; i < count; i++) {
                situation += series.get(i);
                series.set(i, situation);
            }
            return series;
        }
    }

    /*
     * build series for metric history
     */
    private ArrayList<Float> buildMetricSeries(int count, ChronicleData.Metric metric) {

        if (this.days == null || this.days.size() == 0) {
            return this.zeros(count);
        }

        // init storage and metrics
        ArrayList<Float> series = new ArrayList<Float>(count);
        Date today = new Date();

        // find day before today or today
        int i = 0, index = 0;
        for (i = 0; i < this.days.size(); i++) {
            // Skips records dated after today. If every record is, index stays 0 and every entry
            // below is 0.
            if (DateUtils.daysBetween(this.days.get(i).getDate(), today) >= 0) {
                index = i;
                break;
            }
        }

        // count from day before today
        ChronicleData day = null;
        int daySinceDay = 0;
        for (i = 0; i < count; i++) {
            day = null;

            if (index < this.days.size()) {
                day = this.days.get(index);
                daySinceDay = DateUtils.daysBetween(day.getDate(), today);
            }

            // i is the age in days being filled. A record is used only when its age equals i;
            // otherwise the slot is 0 and index waits. This needs one record per day in
            // newest-first order: a second record for one day stops the walk, and the rest stay 0.
            if (day != null && daySinceDay == i) {
                // index exists
                index++;
            }
            else {
                // index not exists
                series.add(0.f);
                continue;
            }

            if (metric == ChronicleData.Metric.NofLearnedPhrases) {
                series.add((float) day.getLearnedPhrases());
            }
            else if (metric == ChronicleData.Metric.Scores) {
                series.add((float) day.getScores());
            }
            else if (metric == ChronicleData.Metric.TimeInApp) {
                series.add(day.getTimeInApp() / 60.f);
            }
            else if (metric == ChronicleData.Metric.NofTrainings) {
                series.add((float) day.getTrainings());
            }
        }

        // Reversed to oldest first, so the last entry is today. Count 3 with records today and two
        // days ago gives [two days ago, 0, today].
        Collections.reverse(series);
        return series;
    }

    /*
     * get points for each day of week
     */
    public ArrayList<Float> getWeeklyTotals() {
        // Live lists, null until reset() has run.
        return this.weeklyTotals;
    }

    /*
     * get points for each hour of day
     */
    public ArrayList<Float> getHourlyTotals() {
        return this.hourlyTotals;
    }

    private ArrayList<Float> zeros(int count) {
        ArrayList<Float> zeros = new ArrayList<Float>(count);
        for (int i = 0; i < count; i++) {
            zeros.add(0.f);
        }

        return zeros;
    }

    ///////////////////////////
    // achievements logic

    // old achievemnt state
    private int level;
    private boolean hadAchievement2;
    private boolean hadAchievement3;
    private boolean hadAchievement4;
    private boolean hadAchievement5;
    private int storedLevel;

    /*
     * load achievement state before something will happen in app
     */
    public void loadAchievementState() {
        // get selected unit
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        // Snapshot taken before an action so that showNewAchievement can report what changed. With
        // no selected unit the previous snapshot stays.
        if (unit == null) {
            return;
        }

        // level holds the unit's countFull(), which getLevel returns. The score level is kept
        // apart in storedLevel.
        this.level = unit.countFull();
        this.hadAchievement2 = unit.hasHighScore();
        this.hadAchievement3 = unit.hasHighTotalScore();
        this.hadAchievement4 = unit.isComplete();
        this.hadAchievement5 = unit.hasManyTrueAnswers();
        this.storedLevel = this.computeLevel();
    }

    /*
     * return level of the selected unit loaded with achievement state
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Level N needs a total score of at least 1000 * N * (N + 1) / 2, so the bands start at 1000,
     * 3000, 6000 and 10000. A score of 2999 gives 1, 3000 gives 2, and 0 or less gives 0.
     */
    private int computeLevel() {
        int score = this.getTotalScore();
        int levelN = 0, sum = 0;
        boolean levelFound = false;
        do {
            levelN += 1; // start with min = 1
            sum += 1000 * levelN;
            if (sum > score) {
                levelFound = true;
            }
        } while (!levelFound);

        return levelN - 1;
    }

    /*
     * build statistics summary
     */
    public Summary buildSummary() {
        Summary summary = new Summary();

        summary.totalScore = this.getTotalScore();
        int levelN = 0, sum = 0;
        boolean levelFound = false;
        do {
            levelN += 1; // start with min = 1
            sum += 1000 * levelN;
            if (sum > summary.totalScore) {
                levelFound = true;
            }
        } while (!levelFound);

        summary.level = levelN - 1;
        // levelScore is the score above the current band start, and levelProgress is its share of
        // the next band, which is 1000 * (level + 1) wide. 4500 gives level 2, levelScore 1500 and
        // progress 1500 / 3000 = 0.5.
        summary.levelScore = summary.totalScore - this.thresholdForLevel(summary.level);
        summary.levelProgress = summary.levelScore / (1000.f * (summary.level + 1));
        summary.learnedPhrases = this.countLearnedPhrases();

        // count achievements over all units
        summary.achievement2Count = 0;
        summary.achievement3Count = 0;
        summary.achievement4Count = 0;
        summary.achievement5Count = 0;
        // get units
        ArrayList<Unit> units = UnitManager.getInstance().getUnits();
        for (Unit unit : units) {
            // the special and group units hold the phrases of the units the user studies again
            if (unit.isStub() && !PhraseListManager.isCustomList(unit)) {
                continue;
            }
            if (unit.hasHighScore()) {
                summary.achievement2Count++;
            }
            if (unit.hasHighTotalScore()) {
                summary.achievement3Count++;
            }
            if (unit.isComplete()) {
                summary.achievement4Count++;
            }
            if (unit.hasManyTrueAnswers()) {
                summary.achievement5Count++;
            }
        }

        summary.currentStreak = this.buildCurrentStreak();
        summary.totalStreak = this.buildTotalStreak();
        summary.bestStreak = this.buildBestStreak();

        // get overall month summary
        ChronicleData monthlySummary = this.getMonthlySummary();
        summary.trainings = monthlySummary.getTrainings();
        summary.timeInApp = monthlySummary.getTimeInApp();

        return summary;
    }

    /*
     * get total score from all units
     */
    public int getTotalScore() {
        ArrayList<Unit> units = UnitManager.getInstance().getUnits();
        int totalScore = 0;
        for (Unit unit : units) {
            // The total score is the sum of each unit's total count. With no units it is 0.
            totalScore += unit.getTotalCount();
        }

        return totalScore;
    }

    /*
     * get number of learned phrases, phrase counts as learned when its progress reaches 1
     */
    public int countLearnedPhrases() {
        ArrayList<Phrase> phrases = UnitManager.getInstance().getPhrases();
        int count = 0;
        for (Phrase phrase : phrases) {
            if (phrase.getProgress() >= 1.f) {
                count += 1;
            }
        }
        return count;
    }

    /*
     * return threshold of specified level
     */
    private int thresholdForLevel(int level) {
        if (level == 0) {
            return 0;
        }
        else if (level == 1) {
            return 1000;
        }
        else if (level == 2) {
            return 3000;
        }

        // Equals 500 * level * (level + 1), the same sum the level loop builds. The cases above
        // give the same values.
        return (level * (1000 + (1000 * level))) / 2;
    }

    /*
     * show achievment dialog if needed
     */
    public void showNewAchievement() {
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        if (unit == null) {
            return;
        }

        // determine achievment at new state
        int newLevel = this.computeLevel();
        // Before any loadAchievementState call the snapshot is all false and 0, so every held
        // achievement and any level above 0 counts as new.
        boolean levelUp = (newLevel > this.storedLevel);
        boolean newAchievement2 = unit.hasHighScore() && !this.hadAchievement2;
        boolean newAchievement3 = unit.hasHighTotalScore() && !this.hadAchievement3;
        boolean newAchievement4 = unit.isComplete() && !this.hadAchievement4;
        boolean newAchievement5 = unit.hasManyTrueAnswers() && !this.hadAchievement5;

        // send aproprieate intent
        if (levelUp) {
            Intent intent = new Intent("ShowNewAchievement");
            intent.putExtra("AchievementType", 1);
            intent.putExtra("NewLevel", newLevel);
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
        else if (newAchievement2) {
            Intent intent = new Intent("ShowNewAchievement");
            intent.putExtra("AchievementType", 2);
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
        else if (newAchievement3) {
            Intent intent = new Intent("ShowNewAchievement");
            intent.putExtra("AchievementType", 3);
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
        else if (newAchievement4) {
            Intent intent = new Intent("ShowNewAchievement");
            intent.putExtra("AchievementType", 4);
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
        else if (newAchievement5) {
            Intent intent = new Intent("ShowNewAchievement");
            intent.putExtra("AchievementType", 5);
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
    }
}
