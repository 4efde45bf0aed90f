// Stand-in for the Play Store's in-app billing service: it owns no purchase and buys nothing.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class PlayStore {

    private static final List<String> purchases = new ArrayList<>();

    // For tests only: makes the store answer that the user owns (or does not own) the sku.
    public static void setPurchased(String sku, boolean purchased) {
        purchases.remove(sku);
        if (purchased) {
            purchases.add(sku);
        }
    }

    // The skus the user owns.
    public static List<String> getPurchases() {
        return new ArrayList<>(purchases);
    }

    // Starts the purchase of a sku; the stand-in cannot buy, so it answers false.
    public static boolean buy(String sku) {
        return false;
    }
}
