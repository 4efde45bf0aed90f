/*
 * Checks the score screen of unit 3 after two recorded games with the full version bought. The
 * screen is requested by a local broadcast, and the test checks its totals and the four stars'
 * captions, then that tapping a star shows its explanation. A second test lays out a three-caption
 * view with only the middle caption set and checks that it still gets a width. The purchase is
 * cleared after each test.
 */
package com.solrelia.common.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.managers.StudyTimer;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class UnitScoreTest extends AppTest {

    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    @Test
    public void unitScoreShowsTheRecordedGamesAndExplainsTheStars() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity activity = startReturning();
        Unit unit = UnitManager.getInstance().getUnit(3);
        // two games over: score, true answers, game mode, game id
        StudyTimer.getInstance().recordUnitStudy(unit, 120, 7, 2, 4);
        // the totals follow from these two games: 120 + 300 = 420 points, best score 300, best
        // true answers 7
        StudyTimer.getInstance().recordUnitStudy(unit, 300, 5, 2, 2);

        // the action and the UnitId extra pick the unit whose score is shown; the screen is read
        // right after, with no looper idling
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ShowUnitScore").putExtra("UnitId", 3));
        View screen = shownScreen(activity).getView();
        List<String> texts = texts(screen);

        int phrases = unit.getPhrases().size();
        // texts.toString() is the failure message, listing every text if this first check fails
        assertTrue(texts.toString(), texts.contains("420\npoints"));
        // 0 learned out of all the unit's phrases
        assertTrue(texts.contains("0/" + phrases + "\nphrases"));
        // the four stars: all learned, best score (reached), best true answers, total score
        assertTrue(texts.contains(phrases + " to go"));
        assertTrue(texts.contains("300 points"));
        assertTrue(texts.contains("My record\n7\nphrases"));
        assertTrue(texts.contains("I earned\n420\npoints"));
        // 9580 to go is 10000 minus the 420 earned
        assertTrue(texts.contains("9580 to go"));

        // tapping the best score star's caption opens its explanation dialog
        clickText(screen, "300 points");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.StarInfoAlert_BestScoreMessage), message.getText().toString());
    }

    // captions are placed by their places: one after an empty caption keeps its column
    @Test
    public void aCaptionAfterAnEmptyOneKeepsItsColumn() {
        TripleTextView captions = new TripleTextView(startReturning());
        captions.setTexts(null, "Phrases", null);
        // exactly 480 px wide with an unbounded height; layout then uses the measured height
        captions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        captions.layout(0, 0, 480, captions.getMeasuredHeight());
        // the middle child has a positive width even though the caption before it is null
        assertTrue(captions.getChildAt(1).getLayoutParams().width > 0);
    }
}
