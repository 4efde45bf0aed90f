/*
 * Records one game result for unit 3 and checks what follows from it: the unit moves to the front
 * of group 10002 and a level 1 achievement is broadcast. After everything is read again from the
 * database, the unit's total, its stats for game 2 and the statistics summary still hold the
 * result.
 */
package com.solrelia.common.managers;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.model.Summary;
import com.solrelia.common.model.Unit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

public class StudyTimerTest extends ShippedDataTest {

    @Test
    public void gameResultIsStoredCountedAndAnnounced() {
        // Final so the anonymous receiver can add to it; it collects every intent delivered for
        // the action.
        final ArrayList<Intent> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(PHMyApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("ShowNewAchievement"));

        Unit unit = UnitManager.getInstance().getUnit(3);
        UnitManager.getInstance().setSelectedUnit(unit);
        StatisticsManager.getInstance().loadAchievementState();
        // a game over as PHMainActivity records it: score, true answers, game mode, game id
        StudyTimer.getInstance().recordUnitStudy(unit, 1000, 9, 2, 2);
        StatisticsManager.getInstance().showNewAchievement();
        // LocalBroadcastManager delivers on the main looper, so the queue must be run before the
        // intents are counted.
        ShadowLooper.idleMainLooper();

        assertEquals(unit, UnitManager.getInstance().getUnitGroup(10002).getUnits().get(0));
        // 1000 points reach level 1
        assertEquals(1, announced.size());
        assertEquals(1, announced.get(0).getIntExtra("AchievementType", 0));
        assertEquals(1, announced.get(0).getIntExtra("NewLevel", 0));

        // read everything again from the database
        AssetLoader.readAllData();
        finishLoading();
        unit = UnitManager.getInstance().getUnit(3);
        assertEquals(1000, unit.getTotalCount());
        // The game id 2 keys both the max score and the best count of true answers.
        assertEquals(1000, unit.getStatMax(2));
        assertEquals(9, unit.getStatBest(2));
        assertEquals(unit, UnitManager.getInstance().getUnitGroup(10002).getUnits().get(0));

        Summary summary = StatisticsManager.getInstance().buildSummary();
        assertEquals(1000, summary.totalScore);
        assertEquals(1, summary.level);
        assertEquals(1, summary.trainings);
        // One recorded game gives one training and a streak of one day.
        assertEquals(1, summary.currentStreak.getDays());
    }
}
