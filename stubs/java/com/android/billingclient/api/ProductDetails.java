/* Stand-in for Google Play Billing (not the real library): just what BillingManager calls. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }

    /**
     * Gives the id, unlike the real class, which gives the product's name.
     */
    public String getName() { return productId; }
}
