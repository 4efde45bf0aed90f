/*
 * Drives the achievements screen and the statistics behind it on the shipped data. Games are
 * recorded through StudyTimer or written straight into PhraseDatabase. They are then read back as
 * the summary page's totals and star counts, the chronicle tab's day, week and month records, and
 * the bar charts. Screens are read through AppTest's start, clickText and texts helpers. The
 * private helpers below open the screen from the drawer, cut the four star labels out of a page's
 * texts, answer phrases until they are learned and pull bar values out of a chart. Rows written
 * straight to the database are seen only after AssetLoader.readAllData reads them again.
 */
package com.solrelia.common.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.managers.AssetLoader;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.managers.StudyTimer;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.ChronicleData;
import com.solrelia.common.model.Phrase;
import com.solrelia.phrases.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class AchievementsTest extends AppTest {

    @Test
    public void achievementsShowTheRecordedGames() {
        PHMainActivity activity = startReturning();
        // two games over on unit 3: score, true answers, game mode, game id
        StudyTimer.getInstance().recordUnitStudy(UnitManager.getInstance().getUnit(3), 120, 7, 2, 4);
        StudyTimer.getInstance().recordUnitStudy(UnitManager.getInstance().getUnit(3), 300, 5, 2, 2);

        List<String> texts = openAchievements(activity);
        // These calls learn no phrase and count no study minutes, so both stay 0; each label has
        // its number on the line above its unit word.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("420\npoints", "2\ngames", "0\nphrases", "0\nmin")));
        // the units with each star: all learned, best score (300), total score, best true answers
        assertEquals(Arrays.asList("  x0 ", "  x1 ", "  x0 ", "  x0 "), stars(texts));

        // the records of today, this week and this month
        View screen = shownScreen(activity).getView();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.achievements_viewpager);
        // Tapping the Chronicle tab moves the pager to page 1; the summary is page 0.
        clickText(screen, "Chronicle");
        assertEquals(1, pager.getCurrentItem());
        // Only the chronicle page's texts are read, so the summary's own 420 points are not
        // counted here.
        texts = texts(pager.getChildAt(1));
        // Both games fall today, so each of the day, week and month records shows +420 and 2
        // games: three of each.
        assertEquals(texts.toString(), 3, Collections.frequency(texts, "+420\npoints"));
        assertEquals(3, Collections.frequency(texts, "2\ngames"));
    }

    @Test
    public void achievementsOpenWithNothingPlayedAfterTheDataIsReadAgain() {
        // The first activity is opened only to reach the achievements once; its result is not
        // checked.
        openAchievements(startReturning());
        // the activity made anew, as on a rotation, reads the data again
        List<String> texts = openAchievements(start(PHMainActivity.class, null));
        // Nothing was played in this test, so the data read again gives 0 points and 0 games.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0\npoints", "0\ngames")));
    }

    @Test
    public void theAllLearnedStarCountsTheUnitsLearnedWhole() {
        PHMainActivity activity = startReturning();
        List<Phrase> phrases = UnitManager.getInstance().getUnit(3).getPhrases();
        learn(phrases.subList(0, 1));
        // One learned phrase is not the whole unit, so the all-learned star stays at x0.
        assertEquals("  x0 ", stars(openAchievements(activity)).get(0));
        learn(phrases);
        // Once every phrase of unit 3 is learned, the unit counts for the star: x1.
        assertEquals("  x1 ", stars(openAchievements(activity)).get(0));
    }

    @Test
    public void gamesAreChronicledByDayWeekAndMonthAndChartedAsTotalsOrPerDay() {
        // Three past games are written straight into the log: 100 and 50 points on two days of
        // month 0 (GregorianCalendar counts months from 0), and 30 points in month 1.
        PhraseDatabase.getInstance().insertGameLog(3, 100, 5, 2, 2, new GregorianCalendar(2024, 0, 2, 10, 0).getTime());
        PhraseDatabase.getInstance().insertGameLog(3, 50, 5, 2, 2, new GregorianCalendar(2024, 0, 4, 10, 0).getTime());
        PhraseDatabase.getInstance().insertGameLog(3, 30, 5, 2, 2, new GregorianCalendar(2024, 1, 14, 10, 0).getTime());
        // The managers see the three rows only after the data is read again from the database.
        AssetLoader.readAllData();
        // Today's 300-point game goes through StudyTimer, as a played game would.
        StudyTimer.getInstance().recordUnitStudy(UnitManager.getInstance().getUnit(3), 300, 5, 2, 2);

        StatisticsManager statistics = StatisticsManager.getInstance();
        // today, 14 February, 4 and 2 January: newest first
        assertEquals(Arrays.asList(300, 30, 50, 100), scores(statistics.getRecords(ChronicleData.Period.Day)));
        // The two games of month 0 fall in one week and one month, so they merge into 100 + 50 =
        // 150; today's record and the month-1 record stay single.
        assertEquals(Arrays.asList(300, 30, 150), scores(statistics.getRecords(ChronicleData.Period.Week)));
        assertEquals(Arrays.asList(300, 30, 150), scores(statistics.getRecords(ChronicleData.Period.Month)));
        // Index 2 is that merged record, which holds both of its games.
        assertEquals(2, statistics.getRecords(ChronicleData.Period.Month).get(2).getTrainings());

        // the score over the last 14 days as a total, the games per day
        assertEquals(Arrays.asList(180f, 480f), firstAndLastBar(ChronicleData.Metric.Scores));
        // The games-per-day chart instead shows none on the first day and one today.
        assertEquals(Arrays.asList(0f, 1f), firstAndLastBar(ChronicleData.Metric.NofTrainings));
    }

    @Test
    public void activityChartShowsSmallBarsWhenNothingWasPlayedAndLeavesTheTotalsAlone() {
        // The hourly chart is built on the application context, with no activity.
        ActivityChartView view = new ActivityChartView(PHMyApplication.getContext());
        view.setActivityChartDataType(ActivityChartView.ActivityType.ActivityByHour);

        // Nothing was played, so all 24 hourly totals are 0, and they are still 0 after the chart
        // is built.
        assertEquals(Collections.nCopies(24, 0f), StatisticsManager.getInstance().getHourlyTotals());
        // The chart's data is private, so it is read through reflection: first the view's chart
        // field, then that chart's data field.
        List<BarEntry> bars = ((BarData) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "chart"), "data")).getDataSets().get(0).getValues();
        assertEquals(24, bars.size());
        // Each empty hour still gets a bar 0.025 high, so the chart shows something; the totals
        // checked above are not changed by it.
        assertEquals(0.025f, bars.get(0).getY(), 0.0001f);
    }

    // opens Achievements from the drawer; returns the texts of its summary page
    private static List<String> openAchievements(PHMainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The item is tapped by its shown label through clickText, which idles the main looper so
        // the fragment is in place.
        clickText(activity.findViewById(R.id.nav_view), "Achievements");
        // Page 0 of the pager is the summary, and only its texts are returned.
        return texts(((ViewPager) shownScreen(activity).getView().findViewById(R.id.achievements_viewpager)).getChildAt(0));
    }

    // the units with each star: all learned, best score, total score, best true answers
    private static List<String> stars(List<String> texts) {
        // Skips the texts up to the first star label, which starts with two spaces and an x. If no
        // label matches, the loop runs past the end and get throws.
        int first = 0;
        while (!texts.get(first).startsWith("  x")) {
            first++;
        }
        // The four labels from there are in the order of the stars.
        return texts.subList(first, first + 4);
    }

    // answers the phrases right until they are learned, as the games do, then the game ends
    private static void learn(List<Phrase> phrases) {
        for (Phrase phrase : phrases) {
            // Each phrase is answered right Phrase.LEARNED_COUNT times, the count at which it is
            // learned.
            for (int i = 0; i < Phrase.LEARNED_COUNT; i++) {
                StudyTimer.getInstance().recordPhraseAnswer(phrase, true);
            }
        }
        // The special units are worked out again here, as at the end of a game.
        UnitManager.getInstance().updateSpecialUnits();
    }

    private static List<Integer> scores(List<ChronicleData> records) {
        List<Integer> scores = new ArrayList<>();
        for (ChronicleData record : records) {
            // The records keep their order, so the newest comes first.
            scores.add(record.getScores());
        }
        return scores;
    }

    private static List<Float> firstAndLastBar(ChronicleData.Metric metric) {
        // Each call builds a new chart view on the application context, which loads the data of
        // the metric set next.
        ChronicleChartView view = new ChronicleChartView(PHMyApplication.getContext());
        view.setChronicleDataType(metric);
        List<BarEntry> bars = ((BarData) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "chart"), "data")).getDataSets().get(0).getValues();
        // Bar 0 is the oldest of the 14 days and bar 13 is today.
        return Arrays.asList(bars.get(0).getY(), bars.get(13).getY());
    }
}
