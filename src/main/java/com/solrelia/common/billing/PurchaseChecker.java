package com.solrelia.common.billing;

import com.android.vending.billing.PlayStore;

// Reads the user's purchases from the store into BillingManager
public class PurchaseChecker {

    public static void checkPurchases() {
        // Overwritten on every check, so a purchase missing from the store's list turns everything
        // off again.
        BillingManager.setFullVersionPurchased(PlayStore.getPurchases().contains(BillingManager.FULL_VERSION));
    }
}
