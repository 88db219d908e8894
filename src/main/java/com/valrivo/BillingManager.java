/*
 * Wraps Google Play Billing for one-time in-app products. The constructor connects at once, and a
 * successful connection fetches details for the given product IDs into a list. launchPurchaseFlow
 * looks up a product in that list and opens the purchase screen, storing the two callbacks in
 * fields. The client reports results to onPurchasesUpdated, which acknowledges new purchases and
 * fires the completion callback only after an acknowledgement succeeds; every other outcome fires
 * the cancel callback. endConnection releases the client.
 */
package com.valrivo;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    private Activity activity;
    private BillingClient billingClient;
    private String[] products_ids;
    /**
     * Empty until the details query succeeds; a purchase launched before then finds nothing and is
     * reported as canceled.
     */
    private List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Holds the callbacks of the latest launchPurchaseFlow, and a new launch replaces those of one
     * still in progress; both must be non-null, because they are called directly.
     */
    private IEventBilling eventCompleted;
    private IEventBilling eventCanceled;

    public interface IEventBilling {
        void event();
    }


    public BillingManager(Activity activity, String[] products_ids) {
        this.activity = activity;
        this.products_ids = products_ids;
        // Inicializar BillingClient
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Connection and product query both run asynchronously, so the details list fills some
        // time after construction.
        startConnection();
    }

    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing service connected");
                    // Details are queried only after a successful setup; if setup fails, the list
                    // stays empty.
                    queryProductDetails();
                } else {
                    Log.e(TAG, "Error en la configuración de facturación: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; nothing here reconnects, so later calls go to a disconnected
                // client.
                Log.e(TAG, "Billing service disconnected");
            }
        });
    }

    private void queryProductDetails() {

        List<QueryProductDetailsParams.Product> queryProductDetailsParams = new ArrayList<>();

        // Every ID is requested as a one-time in-app product, not as a subscription.
        for (String id : products_ids)
            queryProductDetailsParams.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductDetailsParams)
                .build();


        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetails != null) {
                    // Replaces the whole list with the returned details; IDs that Play does not
                    // know are simply absent from it.
                    productDetailsList = productDetails;
                    // Aquí puedes actualizar la UI con la lista de productos disponibles
                    for (ProductDetails product : productDetails) {
                        Log.d(TAG, "Producto disponible: " + product.getName());
                    }
                } else {
                    Log.e(TAG, "Error al obtener detalles de productos: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    public void launchPurchaseFlow(String productId, IEventBilling eventCompleted, IEventBilling eventCanceled) {

        this.eventCompleted = eventCompleted;
        this.eventCanceled = eventCanceled;

        // Buscar el producto en la lista de detalles obtenida
        ProductDetails productDetails = null;
        // Linear search by exact product ID; if the list holds duplicates, the first match wins.
        for (ProductDetails product : productDetailsList) {
            if (product.getProductId().equals(productId)) {
                productDetails = product;
                break;
            }
        }

        if (productDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                            List.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            )
                    )
                    .build();

            // Lanzar el flujo de compra
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } else {
            // An unknown or not yet loaded product is reported through the cancel callback at
            // once, without any purchase screen.
            eventCanceled.event();

            Log.e(TAG, "Producto no encontrado: " + productId);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Each purchase in the list triggers its own callback, so a batch of three purchases fires
        // three events.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Any state other than PURCHASED, such as pending, fires the cancel callback, even
                // though a pending payment may complete later.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "Compra pendiente, aún no completada");
                    eventCanceled.event();
                } else if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase);
                } else {
                    // An already acknowledged purchase also fires the cancel callback.
                    eventCanceled.event();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Compra cancelada por el usuario");
            eventCanceled.event();
        } else {
            Log.e(TAG, "Error en la compra: " + billingResult.getDebugMessage());
            eventCanceled.event();
        }
    }

    /**
     * Completion is reported only here, after Play confirms the acknowledgement; a failed
     * acknowledgement fires the cancel callback.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Compra reconocida correctamente");
                eventCompleted.event();
            } else {
                Log.e(TAG, "Error al reconocer la compra: " + billingResult.getDebugMessage());
                eventCanceled.event();
            }
        });
    }

    /**
     * After this the client cannot be used again, and this class has no way to reconnect.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
