/*
 * Wraps a billing client for one-time products and subscriptions: it connects on demand, loads
 * product details into a static cache, launches purchase and subscription-replacement flows,
 * acknowledges and consumes purchases, and reports each outcome to the BillingUpdatesListener
 * given at construction. Nearly every billing call is wrapped in executeServiceRequest, which runs
 * the request at once after a successful connection or otherwise starts a connection and runs it
 * from the setup callback. purchaseIAP, getSkuType and getSku read only the product cache, so
 * querySKUDetails must have loaded a product before it can be bought or typed. The id being bought
 * sits in productIdPurchaseInProgress from purchaseIAP until callPurchaseCompleteListener reports
 * and clears it, and onPurchasesUpdated uses it to find and acknowledge the new purchase. Two
 * static maps, product details by product id and owned purchases by first product id, are shared
 * by all instances.
 */
package com.veldatro.plugins.iap;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as the client's purchases listener in the constructor, so results of every launched
 * billing flow arrive in onPurchasesUpdated rather than at the launch call.
 */
@SuppressWarnings("unused")
public final class RGIAPManager implements PurchasesUpdatedListener {

    /**
     * Custom negative codes sent through the same int channel as library response codes;
     * parseBillingResponse gives them readable names for logs.
     */
    private static final int RESPONSE_SKU_LIST_EMPTY = -2000;
    private static final int RESPONSE_BILLING_NOT_INITIALIZE = -2001;

    private final BillingUpdatesListener billingUpdatesListener;
    private final Context context;
    private final BillingClient billingClient;

    /**
     * Set by purchaseIAP(params, productId) before any asynchronous work, read when reporting and
     * in onPurchasesUpdated, and reset to null after each report; only one purchase is tracked, so
     * a second purchaseIAP call overwrites the first id.
     */
    private String productIdPurchaseInProgress;
    /**
     * False until a setup finishes with OK and again after a disconnect; when false,
     * executeServiceRequest starts a new connection before running the request.
     */
    private boolean isServiceConnected = false;

    /**
     * Static and shared by all instances, keyed by product id, so a later query for the same id
     * replaces the earlier details; it is not final, which is why readers check for null and
     * updateProductDetailsInCache recreates it.
     */
    private static HashMap<String,ProductDetails> productDetailsCache = new HashMap<>();

    /**
     * Filled only by getAlreadyOwnedItems(type, listener), keyed by the first non-empty product id
     * of each purchase; nothing in this class removes entries, so it keeps every purchase seen
     * since the class loaded.
     */
    private static final Hashtable<String, Purchase> alreadyOwnedItemsCache = new Hashtable<>();


    /**
     * Building the client does not connect it; the first request made through
     * executeServiceRequest opens the connection.
     */
    RGIAPManager(Context context, BillingUpdatesListener listener) {

        IAPUtil.printLog("Initializing RGIAPManager");

        this.context = context;
        billingUpdatesListener = listener;

        // Pending purchases are enabled for one-time products, so such purchases can arrive in a
        // pending state; acknowledgeUnacknowledgedPurchases acts only on PURCHASED ones.
        billingClient = BillingClient
                .newBuilder(this.context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
    }

    /**
     * Used after launchBillingFlow returns ITEM_ALREADY_OWNED: it loads all purchases of the given
     * type, acknowledges any that still need it, and only then reports the full list with the
     * query's response code through the purchase-complete channel.
     */
    private void queryAlreadyOwnedItems(String type) {
        executeServiceRequest(() -> {
            if (billingClient == null || !billingClient.isReady()) {
                if (billingUpdatesListener != null) {
                    // Reporting through callPurchaseCompleteListener also clears
                    // productIdPurchaseInProgress, ending the pending attempt.
                    callPurchaseCompleteListener(null, RESPONSE_BILLING_NOT_INITIALIZE);
                }
                return;
            }

            try {
                QueryPurchasesParams.Builder builder =
                        QueryPurchasesParams.newBuilder().setProductType(type);
                billingClient.queryPurchasesAsync(
                        builder.build(),
                        (billingResult, list) -> acknowledgeUnacknowledgedPurchases(list, () ->
                                callPurchaseCompleteListener(list, billingResult.getResponseCode())
                ));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * An empty list is turned into null, so the listener sees null both for no list and for an
     * empty one; for example an owned-items query that finds nothing reports null with the query's
     * code.
     */
    private void callPurchaseCompleteListener(List<Purchase> purchases, int responseCode) {
        if (billingUpdatesListener != null) {
            billingUpdatesListener.onPurchaseUpdated(
                    (purchases != null && purchases.isEmpty()) ? null : purchases,
                    responseCode,
                    productIdPurchaseInProgress
            );
        } else {
            IAPUtil.printLog("purchaseCompleteListener is Null");
        }

        // Cleared after every report so a later, unrelated report does not carry the id of an
        // earlier attempt.
        productIdPurchaseInProgress = null;
    }

    /**
     * Reports the whole product cache, not only the products of the latest query, together with
     * the given result's code; a null result stands for a client that was not ready and is
     * reported as BILLING_UNAVAILABLE.
     */
    private void CallSKUQueryCompleteCallback(BillingResult billingResult) {
        if (billingResult != null)
            IAPUtil.printLog("querySKUDetails, onSkuDetailsResponse, Response Code:"+
                    parseBillingResponse(billingResult.getResponseCode()));

        if (billingUpdatesListener != null) {
            var responseCode = (billingResult != null) ?
                    billingResult.getResponseCode() : BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
            ArrayList<ProductDetails> productDetails = null;
            if(productDetailsCache != null){
                productDetails = new ArrayList<>(productDetailsCache.values());
            }
            billingUpdatesListener.onSkuQueryComplete(productDetails, responseCode);
        } else {
            IAPUtil.printLog("querySKUDetails, listener is null");
        }
    }

    // Acknowledges a single purchase; returns true only if it was already acknowledged
    private boolean acknowledgePurchase(Purchase purchase, boolean hasToCallPurchaseUpdateListener) {

        // A null purchase yields false, which callers read as not yet acknowledged, yet no
        // acknowledgment is sent and nothing is reported.
        if (purchase == null)
            return false;

        if (purchase.isAcknowledged())
            return true;

        // The acknowledgment runs asynchronously, so the method returns false at once and the
        // outcome reaches the listener later only when hasToCallPurchaseUpdateListener is true.
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    IAPUtil.printLog("acknowledgePurchase: result: "+parseBillingResponse(billingResult.getResponseCode()));
                    if (hasToCallPurchaseUpdateListener) {
                        callPurchaseCompleteListener(Collections.singletonList(purchase), billingResult.getResponseCode());
                    }
                });
            } else {
                // The not-ready case is reported with the custom code whatever the flag says.
                callPurchaseCompleteListener(Collections.singletonList(purchase), RESPONSE_BILLING_NOT_INITIALIZE);
            }
        });

        return false;
    }

    /**
     * Acknowledges every PURCHASED, unacknowledged purchase in the list and then runs callback
     * once; pending and already acknowledged purchases are skipped, and a null list or no
     * candidates runs callback synchronously on the calling thread.
     */
    private void acknowledgeUnacknowledgedPurchases(List<Purchase> purchasesList, Runnable callback) {

        List<Purchase> unacknowledgePurchases = new ArrayList<>();

        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                if (purchase != null &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged()) {
                    unacknowledgePurchases.add(purchase);
                }
            }
        }

        if (unacknowledgePurchases.isEmpty()) {
            callback.run();
            return;
        }

        // One count per acknowledgment; with three purchases the counter goes 3, 2, 1, 0 and
        // callback runs on the third response whether or not any acknowledgment failed, since
        // failures are only logged.
        AtomicInteger counter = new AtomicInteger(unacknowledgePurchases.size());
        for (Purchase purchase : unacknowledgePurchases) {
            String productId = getProductIdFromPurchase(purchase);
            IAPUtil.printLog("acknowledgeUnacknowledgedPurchases, acknowledging already owned item: "+productId);
            acknowledgePurchaseByToken(
                    purchase.getPurchaseToken(),
                    billingResult -> {
                        IAPUtil.printLog("acknowledgeUnacknowledgedPurchases, productId: "+productId+", result: "+
                                parseBillingResponse(billingResult.getResponseCode()));
                        if (counter.decrementAndGet() == 0) {
                            callback.run();
                        }
                    }
            );
        }
    }

    /**
     * Turns a response code into a name for log lines; any code not listed here, library or
     * custom, becomes UNKNOWN.
     */
    static String parseBillingResponse(int value) {
        return switch (value) {
            case RESPONSE_BILLING_NOT_INITIALIZE -> "BILLING_NOT_INITIALIZE"; // User Custom Error Code
            case RESPONSE_SKU_LIST_EMPTY -> "SKU_LIST_EMPTY"; // User Custom Error Code
            case BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.OK -> "OK";
            case BillingClient.BillingResponseCode.ERROR -> "ERROR";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE";
            default -> "UNKNOWN";
        };
    }

    /**
     * Reads the cached product type, which is the library's product type string, and returns
     * "UNKNOWN" for a product that querySKUDetails has not loaded; that value then flows into
     * purchase queries built by isItemAlreadyOwned and queryAlreadyOwnedItems.
     */
    public String getSkuType(String sku) {

        if(productDetailsCache != null && productDetailsCache.containsKey(sku)){
            // Cached values come from updateProductDetailsInCache, which dereferences each value
            // before storing it, so after containsKey the lookup is non-null.
            return Objects.requireNonNull(productDetailsCache.get(sku)).getProductType();
        }
        else{
            return "UNKNOWN";
        }
    }

    // This function returns the SKUDetails from Global List
    ProductDetails getSku(String skuId) {
        // A null return tells purchaseIAP to report BILLING_UNAVAILABLE and
        // upgradeOrDowngradeSubscription to stop before any billing call.
        if(productDetailsCache != null && productDetailsCache.containsKey(skuId)){
            return  productDetailsCache.get(skuId);
        }
        else {
            return null;
        }
    }

    public boolean isSkuExistInGlobalList(String skuId) {
        return productDetailsCache != null && productDetailsCache.containsKey(skuId);
    }

    private void executeServiceRequest(Runnable runnable) {
        // When connected the request runs synchronously on the calling thread; otherwise it runs
        // from the setup callback even after a failed setup, so each request checks
        // billingClient.isReady itself and reports a not-ready code to its listener.
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    // Initializes the billing client first before quering the purchases
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // Each call registers a new state listener, so several requests made while disconnected
        // each start a connection and run from their own setup callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                IAPUtil.printLog("onBillingSetupFinished, ResultCode: " + responseCode);
                // The flag tracks only the latest setup result; a non-OK code leaves it false so
                // the next request tries to connect again.
                isServiceConnected = responseCode == BillingClient.BillingResponseCode.OK;
                // Runs the pending request after success or failure alike, so its own readiness
                // check decides which branch reports back.
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }
        });
    }

    /**
     * Picks the first non-null, non-empty product id; a purchase with products ["", "coins"]
     * yields "coins", and a null purchase or one with no usable id yields null.
     */
    public static String getProductIdFromPurchase(Purchase purchase) {

        if (purchase != null) {
            for (String productId : purchase.getProducts()) {
                if (productId != null && !productId.isEmpty())
                    return productId;
            }
        }

        return null;
    }

    /**
     * Builds billing parameters from cached details; a product that was never queried is reported
     * as BILLING_UNAVAILABLE without contacting the billing service.
     */
    void purchaseIAP(String productId) {

        ProductDetails productDetails = getSku(productId);

        if (productDetails != null) {

            BillingFlowParams.ProductDetailsParams.Builder productDetailsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

            if (productDetails.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS)) {
                // A subscription must carry at least one offer: null offer details throw
                // NullPointerException, and an empty list makes get(0) throw.
                Objects.requireNonNull(productDetails.getSubscriptionOfferDetails());
                // Always the first offer in the returned list; other offers or base plans of the
                // subscription are never chosen here.
                productDetailsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            }

            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(List.of(productDetailsBuilder.build()))
                    .build();
            purchaseIAP(params, productId);

        } else {
            callPurchaseCompleteListener(null, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        }
    }

    void purchaseIAP(BillingFlowParams params, String productId) {
        // Set before the ownership query so every report from this attempt, including
        // onPurchasesUpdated after a launched flow, carries this id.
        productIdPurchaseInProgress = productId;

        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                // Ownership is checked first so an owned product is acknowledged and reported as
                // ITEM_ALREADY_OWNED instead of opening the purchase screen.
                isItemAlreadyOwned(productId, purchase -> {
                    if (purchase != null) {
                        // Item is already owned: acknowledge it if needed and report ITEM_ALREADY_OWNED
                        acknowledgeUnacknowledgedPurchases(
                                Collections.singletonList(purchase),
                                () -> callPurchaseCompleteListener(Collections.singletonList(purchase), BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                        );
                    } else {
                        // Perform the billing flow
                        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, params);
                        IAPUtil.printLog("purchaseItem, Billing Flow Response Code:" + parseBillingResponse(billingResult.getResponseCode()));
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            // Only an OK launch leaves the attempt open; its result then arrives
                            // in onPurchasesUpdated, while ITEM_ALREADY_OWNED re-reads owned items
                            // of the product's cached type and reports them.
                            queryAlreadyOwnedItems(getSkuType(productIdPurchaseInProgress));
                        }
                        else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                && billingUpdatesListener != null) {
                            callPurchaseCompleteListener(null, billingResult.getResponseCode());
                        }
                    }
                });
            } else if (billingUpdatesListener != null) {
                callPurchaseCompleteListener(null, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            }
        });
    }

    /**
     * Consumes by token and reports through onConsumeComplete with the token the library hands
     * back; a client that is not ready reports BILLING_UNAVAILABLE with the given token.
     */
    void consumeItem(String productId, String purchaseToken) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingClient.consumeAsync(params, (billingResult, purchaseTokenData) -> {
                    IAPUtil.printLog("onConsumeResponse, Result Code:"+parseBillingResponse(billingResult.getResponseCode()));
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onConsumeComplete(productId, purchaseTokenData, billingResult.getResponseCode());
                    }
                });
            } else {
                billingUpdatesListener.onConsumeComplete(productId, purchaseToken, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            }
        });
    }


    /**
     * Replaces the subscription owned as oldProductId with productId: both must be in the product
     * cache, the old purchase token comes from a live ownership query, and the final flow goes
     * through purchaseIAP, which also reports ITEM_ALREADY_OWNED if productId is already owned.
     */
    public void upgradeOrDowngradeSubscription(String productId, String oldProductId, String prorationMode) {

        IAPUtil.printLog("upgradeOrDowngradeSubscription()->>New: " + productId + ", Old: " + oldProductId + ", Proration: " + prorationMode);

        ProductDetails oldSkuDetails = getSku(oldProductId);
        ProductDetails newSkuDetails = getSku(productId);

        if (newSkuDetails == null) {
            IAPUtil.printLog("upgradeOrDowngradeSubscription->>SKUDetails not found  " + productId);
        }

        if (oldSkuDetails == null || newSkuDetails == null) {
            IAPUtil.printLog("upgradeOrDowngradeSubscription->>skuDetails not found for " + oldProductId + "or " + productId);
            callPurchaseCompleteListener(null, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            return;
        }

        isItemAlreadyOwned(
                oldProductId,
                purchase -> {
                    if (purchase != null) {
                        var paramsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                        paramsBuilder.setOldPurchaseToken(purchase.getPurchaseToken());
                        // The string is mapped by getProrationMode; an unrecognized string
                        // produces UNKNOWN_REPLACEMENT_MODE rather than an error.
                        paramsBuilder.setSubscriptionReplacementMode(getProrationMode(prorationMode));
                        purchaseIAP(BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(newSkuDetails)
                                        .setOfferToken(Objects.requireNonNull(newSkuDetails.getSubscriptionOfferDetails()).get(0).getOfferToken())
                                        .build()))
                                .setSubscriptionUpdateParams(paramsBuilder.build())
                                .build(), productId);
                    } else {
                        IAPUtil.printLog("upgradeOrDowngradeSubscription->>product is not purchased before " + oldProductId);
                        // No owned purchase for the old id, or a client that was not ready during
                        // the query, is reported as ITEM_NOT_OWNED.
                        callPurchaseCompleteListener(null, BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
                    }
                });
    }

    /**
     * Matches case-insensitively by upper-casing first, so "deferred" maps to DEFERRED; a null
     * argument throws NullPointerException.
     */
    private static int getProrationMode(String prorationMode) {
        return switch (prorationMode.toUpperCase()) {
            case "IMMEDIATE_WITH_TIME_PRORATION" -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION;
            case "IMMEDIATE_AND_CHARGE_PRORATED_PRICE" -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE;
            case "IMMEDIATE_WITHOUT_PRORATION" -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION;
            case "DEFERRED" -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED;
            default -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.UNKNOWN_REPLACEMENT_MODE;
        };
    }

    /**
     * Runs two queries one after the other, one-time products and then subscriptions; both lists
     * fill the owned-items cache, but the caller's listener receives only the subscription list.
     */
    public void getAlreadyOwnedItems(AlreadyOwnedItemsQueryListener listener) {
        getAlreadyOwnedItems(BillingClient.ProductType.INAPP, new AlreadyOwnedItemsQueryListener() {
            @Override
            public void onComplete(List<Purchase> purchases) {
                getAlreadyOwnedItems(BillingClient.ProductType.SUBS, listener);
            }
        });
    }

    /**
     * Each non-null list returned is stored in the owned-items cache before the listener sees it;
     * a client that is not ready or a thrown exception gives the listener null.
     */
    public void getAlreadyOwnedItems(String type, AlreadyOwnedItemsQueryListener listener) {
        executeServiceRequest(() -> {
            try {
                if (billingClient == null || !billingClient.isReady()) {
                    IAPUtil.printLog("getAlreadyOwnedItem, billing is not ready");
                    listener.onComplete(null);
                    return;
                }

                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder().setProductType(type);
                billingClient.queryPurchasesAsync(
                        builder.build(),
                        (billingResult, list) -> {
                            updateAlreadyPurchasedItemsCache(list);
                            listener.onComplete(list);
                        }
                );
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onComplete(null);
            }
        });
    }

    /**
     * Lets callers holding a possibly null manager still get a completion callback, with null when
     * there is no manager.
     */
    static void getAlreadyOwnedItemsAsync(RGIAPManager manager, AlreadyOwnedItemsQueryListener listener) {
        if (manager != null) {
            manager.getAlreadyOwnedItems(listener);
        } else {
            listener.onComplete(null);
        }
    }

    /**
     * Reads only the owned-items cache with no billing query, so results reflect the last
     * getAlreadyOwnedItems run; a null manager throws NullPointerException.
     */
    static List<Purchase> getAlreadyOwnedItems(RGIAPManager manager, String type) {
        return manager.getAlreadyOwnedItemsSync(type);
    }

    /**
     * Keeps cached purchases that have at least one product whose cached type matches type
     * ignoring case; the set stops a purchase with two matching products appearing twice, and
     * products without cached details count as "UNKNOWN".
     */
    private List<Purchase> getAlreadyOwnedItemsSync(String type) {
        HashSet<Purchase> itemsOfThisType = new HashSet<>();

        for (Purchase p : alreadyOwnedItemsCache.values()) {
            for (String productId : p.getProducts()) {
                if(getSkuType(productId).equalsIgnoreCase(type)) {
                    itemsOfThisType.add(p);
                }
            }
        }

        return new ArrayList<>(itemsOfThisType);
    }

    /**
     * Static cache lookup only; a purchase is found under its first product id, not under any
     * later ids it contains.
     */
    static Purchase isItemAlreadyOwned(String productId) {
        return alreadyOwnedItemsCache.containsKey(productId) ? alreadyOwnedItemsCache.get(productId) : null;
    }

    /**
     * Live check: queries purchases of the product's cached type and passes the first one
     * containing productId to the listener, or null when not found, when the client is not ready,
     * or when building or sending the query throws.
     */
    private void isItemAlreadyOwned(String productId, AlreadyOwnedItemQueryListener listener) {
        executeServiceRequest(() -> {
            try {
                if (billingClient == null || !billingClient.isReady()) {
                    IAPUtil.printLog("isItemAlreadyOwned, billing is not ready");
                    listener.onComplete(null);
                    return;
                }

                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder()
                        .setProductType(getSkuType(productId));
                billingClient.queryPurchasesAsync(
                        builder.build(),
                        (billingResult, list) -> listener.onComplete(getPurchasedItem(list, productId))
                );
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onComplete(null);
            }
        });
    }

    /**
     * Returns the first purchase that lists productId, compared ignoring case; the inner break
     * ends the id scan and the outer break stops at that first match, so later matches are
     * ignored.
     */
    private static Purchase getPurchasedItem(List<Purchase> purchases, String productId) {
        Purchase purchaseToReturn = null;

        if (purchases != null) {
            for (Purchase p : purchases) {
                if (p == null) {
                    continue;
                }

                for (String productIdToCheck : p.getProducts()) {
                    if (productIdToCheck.equalsIgnoreCase(productId)) {
                        purchaseToReturn = p;
                        break;
                    }
                }

                if (purchaseToReturn != null) {
                    break;
                }
            }
        }

        return purchaseToReturn;
    }

    /**
     * Queries current subscription purchases through queryPurchasesAsync and forwards the list and
     * response code to onPurchaseHistoryResponse.
     */
    public void getPurchaseHistory(final String type) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onPurchaseHistoryResponse(list, billingResult.getResponseCode());
                    }
                });
            } else {
                billingUpdatesListener.onPurchaseHistoryResponse(null, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
            }
        });
    }

    /**
     * Chains two detail queries: one-time products first, then subscriptions only when
     * subSKUIdList is non-empty, so the completion callback fires once, after the cache holds both
     * result sets.
     */
    void querySKUDetails(final List<String> iapSKUIdList, final List<String> subSKUIdList) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {

                IAPUtil.printLog("querySKUDetails, Querying items: IAP Items Size: " + iapSKUIdList.size());
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                for (String SKUId : iapSKUIdList) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(SKUId).setProductType(BillingClient.ProductType.INAPP).build());
                }

                QueryProductDetailsParams inAppParams = QueryProductDetailsParams.newBuilder()
                                                        .setProductList(productList)
                                                        .build();
                billingClient.queryProductDetailsAsync(inAppParams, (iapResult, iapProductDetails) -> {
                    // Stored before anything is reported, so the later callback, which reads the
                    // whole cache, already includes these products.
                    updateProductDetailsInCache(iapProductDetails);

                    if (subSKUIdList == null || subSKUIdList.isEmpty()) {
                        CallSKUQueryCompleteCallback(iapResult);
                    } else {
                        ArrayList<QueryProductDetailsParams.Product> subsProductList = new ArrayList<>();
                        for (String SKUId : subSKUIdList) {
                            subsProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(SKUId).setProductType(BillingClient.ProductType.SUBS).build());
                        }

                        QueryProductDetailsParams subsParams = QueryProductDetailsParams.newBuilder()
                                .setProductList(subsProductList)
                                .build();

                        billingClient.queryProductDetailsAsync(subsParams, (subsResult, subsProductDetails) -> {

                            updateProductDetailsInCache(subsProductDetails);
                            // Reports with the one-time query's result code; the subscription
                            // query's code only affects what was cached.
                            CallSKUQueryCompleteCallback(iapResult);
                        });
                    }
                });
            } else {
                if (billingUpdatesListener != null) {
                    CallSKUQueryCompleteCallback(null);
                }
            }
        });
    }

    /**
     * Stores each purchase under its first usable product id; a later purchase with the same id
     * replaces the earlier entry.
     */
    private void updateAlreadyPurchasedItemsCache(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase p : purchases) {
                String itemId = getProductIdFromPurchase(p);
                alreadyOwnedItemsCache.put(itemId, p);
                IAPUtil.printLog("updateAlreadyPurchasedItemsCache->AddingItem:"+itemId);
            }
        }
    }

    /**
     * When the client is not ready the listener still gets a synthesized BILLING_UNAVAILABLE
     * result and an empty list, so callers handle one callback path.
     */
    void queryPurchasesForType(String skuType, PurchasesResponseListener purchasesResponseListener) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder().setProductType(skuType);
                billingClient.queryPurchasesAsync(builder.build(), purchasesResponseListener);
            } else {
                purchasesResponseListener.onQueryPurchasesResponse(buildBillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), new ArrayList<>());
            }
        });
    }

    /**
     * Failures are delivered through the same listener with a synthesized BILLING_UNAVAILABLE
     * result and the original token.
     */
    void consumePurchaseByToken(String token, ConsumeResponseListener listener) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                billingClient.consumeAsync(params, listener);
            } else {
                listener.onConsumeResponse(buildBillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), token);
            }
        });
    }

    /**
     * Used by acknowledgeUnacknowledgedPurchases, whose counter relies on this listener being
     * called in both branches, including the synthesized not-ready result.
     */
    void acknowledgePurchaseByToken(String token, AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(() -> {
            if (billingClient.isReady()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            } else {
                listener.onAcknowledgePurchaseResponse(buildBillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
            }
        });
    }



    /**
     * Builds a result carrying only a response code, used where the client was not ready and no
     * library result exists.
     */
    private static BillingResult buildBillingResult(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Receives the outcome of each launched flow: on OK with purchases, the list goes to
     * OutOfAppPurchaseManager and the purchase for productIdPurchaseInProgress is looked up again
     * and acknowledged with a report; any other outcome is reported at once with the library's
     * code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        IAPUtil.printLog("onPurchasesUpdated, Response Code:"+(((billingClient != null) ? parseBillingResponse(billingResult.getResponseCode()) : "Null")));
        IAPUtil.printLog("onPurchasesUpdated, productIdPurchaseInProgress: "+productIdPurchaseInProgress+", PurchasesAreNull: "+(purchases == null));

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            OutOfAppPurchaseManager.onPurchasesUpdated(this, purchases, productIdPurchaseInProgress);

            try {
                this.isItemAlreadyOwned(productIdPurchaseInProgress, purchase -> {
                    // A purchase already acknowledged gives true and is reported as
                    // ITEM_ALREADY_OWNED; otherwise acknowledgePurchase reports the acknowledgment
                    // result itself, and a null lookup result makes it return false without any
                    // report.
                    boolean isAcknowledged = acknowledgePurchase(purchase, true);
                    if (isAcknowledged) {
                        callPurchaseCompleteListener( Collections.singletonList(purchase), BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callPurchaseCompleteListener(null, billingResult.getResponseCode());
            }

        } else {
            callPurchaseCompleteListener(null, billingResult.getResponseCode());
        }
    }

    /**
     * Recreates the map if it is null, then stores the details under their product id, replacing
     * any earlier entry for that id.
     */
    public static void updateProductDetailsInCache(ProductDetails skuDetailsToUpdate){
        if(productDetailsCache == null){
            productDetailsCache = new HashMap<>();
        }

        productDetailsCache.put(skuDetailsToUpdate.getProductId(), skuDetailsToUpdate);
        IAPUtil.printLog(String.format("updateProductDetailsInCache, ProductId:%s, Type:%s", skuDetailsToUpdate.getProductId(), skuDetailsToUpdate.getProductType()));
    }

    public static void updateProductDetailsInCache(QueryProductDetailsResult productDetailsResult){

        if(productDetailsResult != null) {
            // The logged cache size is taken before this batch is added, so it counts only earlier
            // entries.
            IAPUtil.printLog(String.format(Locale.ENGLISH, "updateProductDetailsInCache, Updating Product Count:%d, Total Product in Cache:%d", productDetailsResult.getProductDetailsList().size(), productDetailsCache.size()));
            for (ProductDetails skuDetails : productDetailsResult.getProductDetailsList()) {
                updateProductDetailsInCache(skuDetails);
            }
        }
    }
}
