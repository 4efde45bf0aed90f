/*
 * Starts the app as a returning user, with and without the full version set as bought in
 * PlayStore. It then checks where a unit's games lead and what the drawer offers. The @After step
 * sets the purchase back, so store state does not pass from one test to the next.
 */
package com.solrelia.common.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.billing.PurchaseFragment;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.phrases.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The purchase gate: without the full version a unit's games lead to the purchase screen, which buys nothing from the store
public class PurchaseTest extends AppTest {

    @After
    public void notPurchased() {
        PlayStore.setPurchased(BillingManager.FULL_VERSION, false);
    }

    @Test
    public void anUnpurchasedUnitsGamesLeadToThePurchaseScreen() {
        PHMainActivity main = startReturning();
        NavigationTest.send(main, new Intent("ShowGameSelection").putExtra("UnitId", 1));

        // An alert with the purchase message is shown along with the purchase screen.
        assertEquals(main.getString(R.string.Alert_PurchaseMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(PurchaseFragment.class, shownScreen(main).getClass());
        View screen = main.findViewById(R.id.content_frame);
        // The store answers that it is not available, so unit 1 stays closed after the tap.
        clickText(screen, "Buy the full version");
        assertTrue(texts(screen).contains("The store is not available."));
        assertFalse(BillingManager.isUnitAvailable(UnitManager.getInstance().getUnit(1)));
    }

    @Test
    public void theFullVersionFromTheStoreOpensTheUnitsAndHidesBuy() {
        // The purchase is set before the start, so the app finds it while starting.
        PlayStore.setPurchased(BillingManager.FULL_VERSION, true);
        PHMainActivity main = startReturning();
        NavigationView navigation = main.findViewById(R.id.nav_view);

        assertTrue(BillingManager.isUnitAvailable(UnitManager.getInstance().getUnit(1)));
        // With the full version, the purchase item is hidden in the drawer.
        assertFalse(navigation.getMenu().findItem(R.id.nav_purchase).isVisible());
    }
}
