/*
 * Drives the app's own-unit screens through broadcasts and simulated taps, then checks the data
 * held by PhraseListManager and UnitManager after each step. Most tests begin with
 * startWithMyUnit, which marks the full version purchased, creates the unit "Travel" with two
 * phrases and sends an action broadcast that names the screen to show. The @After method sets the
 * purchase back to false. The last test skips the purchase and shows that the add buttons then
 * lead to the purchase screen. The helpers swipe and answer idle the main looper after their
 * input, so a test reads the screen only after the app has answered it.
 */
package com.solrelia.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.billing.PurchaseFragment;
import com.solrelia.common.managers.AssetLoader;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

// The user's own units: editing a unit and its phrases, choosing a unit, adding a dictionary word
public class MyUnitsTest extends AppTest {

    @After
    public void notPurchased() {
        // PlayStore's purchase is set by a static call, so it is set back to false after every
        // test; a test that starts unpurchased then starts that way whatever ran before it.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    // the purchased app with a my unit "Travel" of two phrases, shown by the broadcast
    private PHMainActivity startWithMyUnit(String action) {
        // The purchase is set before startReturning, so the activity starts as the full version.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        // createList makes the new list current, so both addPhrase calls land in "Travel"; the
        // tests read it back by getCurrentUnit.
        PhraseListManager.getInstance().createList("Travel");
        PhraseListManager.getInstance().addPhrase("Guten Morgen", "Good morning");
        PhraseListManager.getInstance().addPhrase("Danke", "Thank you");
        // The action names the screen, such as "ShowMyUnitEdit" or "ShowMyWordAdd".
        send(main, new Intent(action));
        return main;
    }

    static void send(PHMainActivity main, Intent intent) {
        // Sent on the activity's local broadcast manager, where the app listens for its screen
        // actions; shownScreen is then called and its result dropped.
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        shownScreen(main);
    }

    static View screen(PHMainActivity main) {
        // The root view of the screen shown, which the tests search for texts and views.
        return shownScreen(main).getView();
    }

    // drags a row of the list to the left, past half its width
    static void swipe(RecyclerView list, String rowText) {
        // Only rows attached to the list are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(rowText)) {
                // y is the row's middle in the list's coordinates, for example top 100, height 60
                // and no scroll give 130.
                float y = row.getTop() - list.getScrollY() + row.getHeight() / 2f;
                // The drag starts near the right edge; a width of 1000 starts it at 900, moves it
                // to 860, 500 and about 333, and lifts it at about 333, well past half the width.
                float x = row.getWidth() * 0.9f;
                // One time stamp serves as down time and event time of every event in the drag.
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (float to : new float[] {x - 40, x / 2, x / 3}) {
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
                }
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x / 3, y, 0));
                // Lets the swipe's callbacks, such as a removal or a dialog, run before the test
                // reads the screen.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A row text not found among the attached rows fails the test.
        throw new AssertionError("no row " + rowText);
    }

    static String alertMessage() {
        // The message of the alert dialog shown last, as a string to compare with a resource
        // string.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void answer(int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE; the looper then runs so
        // the click's effects are in place before the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editMyUnitRenamesRemovesBySwipeAndAddsAPhrase() {
        PHMainActivity main = startWithMyUnit("ShowMyUnitEdit");
        assertEquals(MyUnitEditFragment.class, shownScreen(main).getClass());
        List<String> texts = texts(screen(main));
        // The screen shows the title, the count "2 phrases", and the study and native texts of the
        // phrases.
        assertTrue(texts.toString(), texts.containsAll(List.of("Travel", "2 phrases", "Danke", "Good morning")));
        // The id is kept so the unit can be looked up again by id once its data has been read
        // afresh.
        int id = PhraseListManager.getInstance().getCurrentUnit().getId();

        ((EditText) main.findViewById(R.id.myunitedit_edit_text)).setText("Trip");
        RecyclerView list = main.findViewById(R.id.myunitedit_recycler_view);
        swipe(list, "Danke");
        texts = texts(screen(main));
        // After the swipe the count drops to one and reads "1 phrase", in the singular.
        assertTrue(texts.toString(), texts.contains("1 phrase"));
        assertFalse(texts.contains("Danke"));
        // a card tapped while the list animates has no adapter position, as a card not yet bound
        list.getAdapter().onCreateViewHolder(list, 0).itemView.performClick();

        // Only after readAllData and finishLoading is the unit looked up by its id; it must then
        // have the new title and one phrase.
        AssetLoader.readAllData();
        finishLoading();
        Unit unit = UnitManager.getInstance().getUnit(id);
        assertEquals("Trip", unit.getTitle());
        assertEquals(1, unit.getPhrases().size());

        // In the purchased app the add button opens the phrase editor.
        main.findViewById(R.id.myunitedit_fab_add).performClick();
        assertEquals(MyPhraseEditFragment.class, shownScreen(main).getClass());
    }

    @Test
    public void editMyPhraseAsksRefusesADuplicateAddsAndUpdates() {
        PHMainActivity main = startWithMyUnit("ShowMyUnitEdit");
        main.findViewById(R.id.myunitedit_fab_add).performClick();
        EditText study = screen(main).findViewById(R.id.myphrase_study_edit_text);
        // Only the study text is given; the native field stays empty.
        study.setText("Danke");
        screen(main).findViewById(R.id.myphraseedit_fab_save).performClick();
        // The empty native text is reported first.
        assertEquals(main.getString(R.string.My_EmptyStringAlertMessage), alertMessage());
        // Going on past the first alert leads to the duplicate check: "Danke" is already in the
        // unit.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.My_WordIsAlreadyInTheUnitAlertMessage), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();
        // Declining the duplicate adds nothing, so the unit still has its two phrases.
        assertEquals(2, unit.getPhrases().size());

        study.setText("Bitte");
        ((EditText) screen(main).findViewById(R.id.myphrase_native_edit_text)).setText("Please");
        screen(main).findViewById(R.id.myphraseedit_fab_save).performClick();
        // A saved new phrase returns to the unit editor with the count at three.
        assertEquals(MyUnitEditFragment.class, shownScreen(main).getClass());
        assertEquals(3, unit.getPhrases().size());
        assertTrue(texts(screen(main)).containsAll(List.of("Bitte", "Please", "3 phrases")));

        // The phrase at index 0 is the one just added, "Bitte", as the next check shows, so a new
        // phrase goes first in the unit; DataId opens it for editing.
        send(main, new Intent("ShowMyPhraseEdit").putExtra("DataId", unit.getPhrases().get(0).getId()));
        // The field is found again because the broadcast showed a new editor screen.
        study = screen(main).findViewById(R.id.myphrase_study_edit_text);
        assertEquals("Bitte", study.getText().toString());
        study.setText("Bitte sehr");
        screen(main).findViewById(R.id.myphraseedit_fab_save).performClick();
        assertEquals(MyUnitEditFragment.class, shownScreen(main).getClass());
        // Saving an edited phrase changes it in place, so the count stays three.
        assertEquals(3, unit.getPhrases().size());
        assertTrue(texts(screen(main)).contains("Bitte sehr"));
    }

    @Test
    public void chooseMyUnitMakesItCurrentDeletesAfterAskingAndAddsANamedUnit() {
        PHMainActivity main = startWithMyUnit("ShowMyUnitEdit");
        // Kept because createList below makes "Food" the current unit.
        Unit travel = PhraseListManager.getInstance().getCurrentUnit();
        PhraseListManager.getInstance().createList("Food");
        send(main, new Intent("ShowMyUnitSelection"));
        assertEquals(MyUnitSelectionFragment.class, shownScreen(main).getClass());
        clickText(screen(main), "Travel");
        // Tapping a unit in the selection makes it current and opens its editor.
        assertEquals(travel, PhraseListManager.getInstance().getCurrentUnit());
        assertEquals(MyUnitEditFragment.class, shownScreen(main).getClass());

        send(main, new Intent("ShowMyUnitSelection"));
        // Child 0 of the selection screen is its list of units.
        swipe((RecyclerView) child(screen(main), 0), "Food");
        assertEquals(main.getString(R.string.My_DoYouWantToDeleteUnit), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the positive answer, unit group 10003 must hold Travel alone.
        List<Unit> myUnits = UnitManager.getInstance().getUnitGroup(10003).getUnits();
        assertEquals(List.of(travel), myUnits);
        assertFalse(texts(screen(main)).contains("Food"));

        // Child 2 is the add button; it opens a dialog whose view is the text field for the new
        // unit's name.
        child(screen(main), 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Verbs");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The named unit becomes current, and the list read before grows to two, as getUnits
        // returned the group's own list.
        assertEquals("Verbs", PhraseListManager.getInstance().getCurrentUnit().getTitle());
        assertEquals(2, myUnits.size());
        assertTrue(texts(screen(main)).contains("Verbs"));
    }

    @Test
    public void addAWordListsTheTextAndDictionaryHitsAndOpensTheEditor() {
        PHMainActivity main = startWithMyUnit("ShowMyWordAdd");
        ((EditText) screen(main).findViewById(R.id.mywordadd_edit_text)).setText("bahn");
        List<String> texts = texts(screen(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("bahn", "Bahnhof")));

        clickText(screen(main), "Bahnhof");
        assertEquals(MyPhraseEditFragment.class, shownScreen(main).getClass());
        // Tapping a dictionary hit opens the phrase editor with the word and its translation
        // filled in.
        assertEquals("Bahnhof", ((EditText) screen(main).findViewById(R.id.myphrase_study_edit_text)).getText().toString());
        assertEquals("station, train station", ((EditText) screen(main).findViewById(R.id.myphrase_native_edit_text)).getText().toString());
    }

    @Test
    public void anUnpurchasedUserIsSentToThePurchaseScreenToAddAPhraseOrAUnit() {
        // No purchase is set here, so the app runs unpurchased.
        PHMainActivity main = startReturning();
        PhraseListManager.getInstance().createList("Travel");
        send(main, new Intent("ShowMyUnitEdit"));
        main.findViewById(R.id.myunitedit_fab_add).performClick();
        // The add button gives an alert and then the purchase screen instead of the phrase editor.
        assertEquals(main.getString(R.string.Alert_PurchaseCanNotAddPhraseMessage), alertMessage());
        assertEquals(PurchaseFragment.class, shownScreen(main).getClass());

        send(main, new Intent("ShowMyUnitSelection"));
        child(screen(main), 2).performClick();
        // Adding a unit is refused the same way.
        assertEquals(main.getString(R.string.Alert_PurchaseCanNotAddUnitMessage), alertMessage());
        assertEquals(PurchaseFragment.class, shownScreen(main).getClass());
        // Unit group 10003 still holds only "Travel", so no unit was added.
        assertEquals(1, UnitManager.getInstance().getUnitGroup(10003).getUnits().size());
    }

    // a view of the unit choice: 0 its list, 2 its add button
    private static View child(View screen, int index) {
        // The screen's root is taken to be a ViewGroup; its children are found by their index.
        return ((ViewGroup) screen).getChildAt(index);
    }
}
