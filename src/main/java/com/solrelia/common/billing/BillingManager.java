package com.solrelia.common.billing;

import com.solrelia.common.model.Unit;

// What the purchases unlock: everything behind the full version, as PurchaseChecker last read it from the store
public class BillingManager {
    // The full version's sku in the store
    public static final String FULL_VERSION = "com.solrelia.phrases.fullversion";

    /**
     * False until PurchaseChecker runs. It is not stored, so each new process starts locked until
     * the next check.
     */
    private static boolean fullVersionPurchased = false;

    /**
     * Package-private, so only the billing package can change it.
     */
    static void setFullVersionPurchased(boolean purchased) {
        fullVersionPurchased = purchased;
    }

    public static boolean isFullVersionPurchased() {
        return fullVersionPurchased;
    }

    public static boolean isPurchased() {
        return isFullVersionPurchased();
    }

    // Offline voices are part of the full version
    public static boolean isAvailable() {
        return isFullVersionPurchased();
    }

    public static boolean canAddUnits() {
        return isFullVersionPurchased();
    }

    public static boolean canAddPhrase(Unit unit) {
        // The same answer for every unit: the full version alone decides.
        return isFullVersionPurchased();
    }

    // No unit is free: a unit opens with the full version
    public static boolean isUnitAvailable(Unit unit) {
        // A null unit is never available.
        return unit != null && isFullVersionPurchased();
    }
}
