/*
 * Drives the start screen. It checks the group tabs and the cards on the shown page, and that a
 * card's title, points and phrase count open the game selection, the score and the phrase list,
 * with back returning to the unit selection each time. The my-units group is checked for adding a
 * unit, for a Delete confirmation that still works after a pause and resume, and for deletion
 * bringing back the add hint. Without the purchase, a card's phrase count leads to the purchase
 * screen.
 */
package com.solrelia.common.unitselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.AppTest;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.billing.PurchaseFragment;
import com.solrelia.common.cards.PhraseListFragment;
import com.solrelia.common.fragments.MyUnitEditFragment;
import com.solrelia.common.gameselect.GameSelectionFragment;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.score.UnitScoreFragment;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

// The start screen: a tab per unit group over pages of unit cards, and the my-units group's add, edit and delete
public class UnitSelectionTest extends AppTest {

    @After
    public void notPurchased() {
        // purchase state in the fake store is shared across tests, so it is cleared after each one
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    /**
     * looked up afresh on every call from the pager's adapter, since the screen shown changes
     * between steps
     */
    private static UnitGroupView shownPage(PHMainActivity main) {
        ViewPager pager = shownScreen(main).getView().findViewById(R.id.unit_selection_viewpager);
        return ((UnitGroupPagerAdapter) pager.getAdapter()).getCurrentView();
    }

    /**
     * presses back and asserts that the unit selection is shown again, so the next lookup finds
     * its page
     */
    private static void back(PHMainActivity main) {
        main.onBackPressed();
        assertEquals(UnitSelectionFragment.class, shownScreen(main).getClass());
    }

    @Test
    public void aCardOpensItsGamesScoreAndPhrases() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        View screen = shownScreen(main).getView();
        assertTrue(texts(screen.findViewById(R.id.unit_group_tabs)).containsAll(List.of("Recent", "My units", "Basics")));
        // texts in display order: each card gives its title, points and phrase count, and the
        // group's own card totals 12 + 12 + 10 = 34 phrases
        assertEquals("[1. Greetings, 0\npoints, 12\nphrases, 2. Shopping, 0\npoints, 12\nphrases, 3. Numbers, 0\npoints, 10\nphrases, Basics, 0\npoints, 34\nphrases]",
                texts(shownPage(main)).toString());

        // the first unit's title opens its games and makes it the selected unit
        clickText(shownPage(main), "1. Greetings");
        assertEquals(GameSelectionFragment.class, shownScreen(main).getClass());
        assertEquals(1, UnitManager.getInstance().getSelectedUnit().getId());
        back(main);
        clickText(shownPage(main), "0\npoints");
        assertEquals(UnitScoreFragment.class, shownScreen(main).getClass());
        back(main);
        // the group card's phrase count opens the list of all its phrases
        clickText(shownPage(main), "34\nphrases");
        assertEquals(PhraseListFragment.class, shownScreen(main).getClass());
        assertTrue(texts(shownScreen(main).getView()).contains("Auf Wiedersehen!"));
    }

    @Test
    public void myUnitsAddsEditsAndDeletesAUnitAlsoAfterAPause() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        AppSettings.getInstance().setFirstLaunch(false);
        // built with a controller rather than startReturning, so the test can pause and resume the
        // activity
        ActivityController<PHMainActivity> controller = Robolectric.buildActivity(PHMainActivity.class).setup();
        finishLoading();
        PHMainActivity main = controller.get();
        View tabs = shownScreen(main).getView().findViewById(R.id.unit_group_tabs);
        clickText(tabs, "My units");
        // with no units yet, the my-units page shows the add hint
        assertTrue(texts(shownPage(main)).contains(main.getString(R.string.My_AddMyUnitHint)));

        shownPage(main).getChildAt(2).performClick();    // the add button
        assertEquals(MyUnitEditFragment.class, shownScreen(main).getClass());
        // opening the editor already adds one unit to group 10003, the group the test treats as my
        // units
        assertEquals(1, UnitManager.getInstance().getUnitGroup(10003).getUnits().size());
        back(main);
        // back on the My units tab, Delete asks once
        shownPage(main).getChildAt(3).performClick();    // the edit button
        clickText(shownPage(main), "Delete");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // after the pause and resume, the same edit and Delete steps must still reach the dialog
        controller.pause().resume();

        shownPage(main).getChildAt(3).performClick();
        clickText(shownPage(main), "Delete");
        // the positive button confirms; idling lets the delete finish before the group is checked
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UnitManager.getInstance().getUnitGroup(10003).getUnits().isEmpty());
        assertTrue(texts(shownPage(main)).contains(main.getString(R.string.My_AddMyUnitHint)));
    }

    @Test
    public void anUnpurchasedUnitsPhrasesLeadToThePurchaseScreen() {
        PHMainActivity main = startReturning();
        // "12\nphrases" matches the first card with that count; without the purchase, it shows the
        // purchase message over the purchase screen
        clickText(shownPage(main), "12\nphrases");
        assertEquals(main.getString(R.string.Alert_PurchaseMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(PurchaseFragment.class, shownScreen(main).getClass());
    }
}
