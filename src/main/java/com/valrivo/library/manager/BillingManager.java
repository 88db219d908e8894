/*
 * Wraps a Play Billing client for one-time in-app products. The constructor connects, and a
 * successful connection fetches details for the given ids into a list. launchPurchaseFlow looks a
 * product up in that list before opening the purchase screen. Results arrive in
 * onPurchasesUpdated, which acknowledges each newly purchased item and reports success only after
 * the acknowledgement succeeds; every other purchase outcome fires the cancel callback. The two
 * callbacks are fields set on each launch, so a later launch replaces those of an earlier one
 * still waiting for its result.
 */
package com.valrivo.library.manager;

import android.app.Activity;
import android.util.Log;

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

    /**
     * Stays empty until the details query succeeds, so a launchPurchaseFlow call made before that
     * finds no product and fires the cancel callback.
     */
    private List<ProductDetails> productDetailsList = new ArrayList<>();

    private BillingClient billingClient;
    /**
     * Set by each launchPurchaseFlow call and read later by the asynchronous result handlers, so
     * they always belong to the most recent launch.
     */
    private IEventBilling eventCompleted;
    private IEventBilling eventCanceled;
    private Activity activity;
    private String[] products_ids;

    // Constructor para inicializar la actividad y la lista de productos
    public BillingManager(Activity activity, String[] ids) {
        this.activity = activity;
        this.products_ids = ids;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connecting here means product details load in the background after construction;
        // purchases can only find a product once onBillingSetupFinished has run the query and its
        // response has arrived.
        startConnection();
    }

    // Metodo para iniciar la conexión con Google Play Billing
    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing service connected");
                    // Details are fetched only after an OK setup; after a failed setup or a
                    // disconnect this class makes no new connection or query, so the list keeps
                    // whatever it held.
                    queryProductDetails();
                } else {
                    Log.e(TAG, "Error en la configuración de facturación: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "Billing service disconnected");
            }
        });
    }

    // Metodo para cargar los detalles de productos
    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id is queried with the INAPP product type; one id becomes one entry in the query.
        for (String id : products_ids) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            // Replaces the whole list with the response; on an error response the
                            // previous list is kept unchanged.
                            BillingManager.this.productDetailsList = productDetailsList;
                            for (ProductDetails productDetails : productDetailsList) {
                                Log.d(TAG, "Producto disponible: " + productDetails.getName());
                            }
                        } else {
                            Log.e(TAG, "Error al obtener detalles de productos: " + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    // Metodo para lanzar el flujo de compra
    public void launchPurchaseFlow(String productId, IEventBilling complete, IEventBilling canceled) {
        this.eventCompleted = complete;
        this.eventCanceled = canceled;

        ProductDetails foundProduct = null;

        // Linear search by product id; if the details contain the same id twice, the first match
        // is used.
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(productId)) {
                foundProduct = productDetails;
                break;
            }
        }

        if (foundProduct != null) {

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                            java.util.List.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(foundProduct)
                                            .build()
                            )
                    )
                    .build();

            // Nothing is returned here; the outcome comes back later through onPurchasesUpdated,
            // since this object is the client's listener.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } else {
            if (this.eventCanceled != null) {
                eventCanceled.event();
            }
            Log.e(TAG, "Producto no encontrado: " + productId);
        }
    }

    // Metodo que responde a los resultados de las compras
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An update can carry several purchases, and each one fires its own callback, so a handler
        // may run more than once for one flow.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending and any other non-purchased state count as a cancellation, so a deferred
                // payment fires the cancel callback rather than completed.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "Compra pendiente o no completada: " + purchase.getPurchaseState());
                    if (this.eventCanceled != null) {
                        eventCanceled.event();
                    }
                } else if (!purchase.isAcknowledged()) {
                    // Success is not reported here; eventCompleted fires only from the acknowledge
                    // callback once it returns OK.
                    acknowledgePurchase(purchase);
                } else {
                    // A purchase that is already acknowledged fires cancel, not completed.
                    if (this.eventCanceled != null) {
                        eventCanceled.event();
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Compra cancelada por el usuario");
            if (eventCanceled != null) {
                eventCanceled.event();
            }
        } else {
            Log.e(TAG, "Error en la compra: " + billingResult.getDebugMessage());
            if (eventCanceled != null) {
                eventCanceled.event();
            }
        }
    }

    // Metodo para reconocer las compras correctamente
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // The result arrives asynchronously, and the callback used is whichever was stored by the
        // latest launch at that moment.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Compra reconocida correctamente");
                if (eventCompleted != null) {
                    eventCompleted.event();
                }
            } else {
                Log.e(TAG, "Error al reconocer la compra: " + billingResult.getDebugMessage());
                if (eventCanceled != null) {
                    eventCanceled.event();
                }
            }
        });
    }

    // Metodo para finalizar la conexión con Google Play Billing
    public void endConnection() {
        // startConnection is called only from the constructor, so after this a new BillingManager
        // is needed to make further purchases.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    // Interfaz para manejar eventos de éxito o cancelación de compras
    public interface IEventBilling {
        void event();
    }
}
