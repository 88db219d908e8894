/* Stand-in for Google Play Billing (not the real library): just what BillingManager calls. */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;

    Purchase(String purchaseToken) { this.purchaseToken = purchaseToken; }

    /**
     * Always PURCHASED here; the real state comes from the purchase.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return false; }

    public String getPurchaseToken() { return purchaseToken; }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
