// Stand-in for Google Play Billing's client. It connects at once, answers product details for the
// products asked, and answers unpaid: a purchase flow ends without payment (USER_CANCELED), and
// nothing is owned. Owned purchases live in `owned`, which only a test fills.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Owned purchases by product type; empty unless a test puts purchases in. */
    static final Map<String, List<Purchase>> owned = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, while Play Billing's builder refuses to build without one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Ignored, unlike Play Billing, which then reconnects a lost service by itself.
         */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Builds even with no listener or no pending-purchase setting, either of which makes Play
         * Billing's build throw.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<>(owned.getOrDefault(params.productType, new ArrayList<>()));
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    /** Shows no payment screen: the flow ends unpaid, or at once when the product is owned. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only product ids are checked; offer tokens and subscription update params play no part
        // here, unlike in Play Billing.
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            if (find(product.productDetails.getProductId()) != null) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = false;
        synchronized (owned) {
            for (List<Purchase> purchases : owned.values()) {
                consumed |= purchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            }
        }
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (List<Purchase> purchases : owned.values()) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase p = purchases.get(i);
                    if (p.getPurchaseToken().equals(params.purchaseToken)) {
                        try {
                            purchases.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
                            code = BillingResponseCode.OK;
                        } catch (JSONException e) {
                            code = BillingResponseCode.ERROR;
                        }
                    }
                }
            }
        }
        int answer = code;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(answer)));
    }

    private static Purchase find(String productId) {
        synchronized (owned) {
            for (List<Purchase> purchases : owned.values()) {
                for (Purchase p : purchases) {
                    if (p.getProducts().contains(productId)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }
}
