/* Stand-in for Google Play Billing (not the real library): just what BillingManager calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers at once. Every purchase flow ends unpaid (USER_CANCELED) unless a test has called
 * payNextFlow(): then that one flow ends in one PURCHASED, unacknowledged purchase.
 */
public class BillingClient {
    private static boolean nextFlowPaid = false;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /** For tests only: the next purchase flow is paid. */
    public static void payNextFlow() { nextFlowPaid = true; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * Every requested id gets a detail here and nothing is looked up; the real client asks Google
     * Play, which can leave some ids out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) details.add(new ProductDetails(product.productId));
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        if (nextFlowPaid) {
            nextFlowPaid = false;
            String token = params.productDetailsParamsList.get(0).productDetails.getProductId() + "-" + System.nanoTime();
            listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(token)));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
        }
        return ok;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * Does nothing in this stub; the real client closes its connection to the Play service.
     */
    public void endConnection() {}

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
