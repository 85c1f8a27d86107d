/*
 * Finds purchases the game did not start itself, finishes them, and reports both to the
 * RGBillingClient Unity object. queryUnhandledPurchases asks the manager for in-app purchases and
 * then subscriptions, sends every purchased item, and switches on a shared flag. Only after that
 * does onPurchasesUpdated report purchased items whose products differ from the given product id.
 * finishPurchase consumes or acknowledges a purchase by token and reports the outcome.
 */
package com.veldatro.plugins.iap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.veldatro.plugins.utilities.UnityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class OutOfAppPurchaseManager {

    private OutOfAppPurchaseManager() {}

    private static final String GAME_OBJECT_NAME = "RGBillingClient";
    private static final String FUNCTION_NAME_PURCHASES_FOUND = "OnOutOfAppPurchasesNativeListener";
    private static final String FUNCTION_NAME_PURCHASE_FINISHED = "OnOutOfAppPurchaseFinishedNativeListener";

    /**
     * Stays false until queryUnhandledPurchases runs. Nothing here resets it, so once set, updates
     * are reported for the rest of the process.
     */
    private static volatile boolean isEnabled = false;

    // Query unhandled purchases

    static boolean queryUnhandledPurchases(RGIAPManager iapManager) {
        isEnabled = true;

        try {
            // The subscription query starts inside the in-app callback, so both result lists are
            // at hand when the one combined message is built.
            iapManager.queryPurchasesForType(BillingClient.ProductType.INAPP, (inAppResult, inAppPurchases) ->
                    iapManager.queryPurchasesForType(BillingClient.ProductType.SUBS, (subsResult, subsPurchases) -> {
                        try {
                            IAPUtil.printLog("OutOfAppPurchaseManager.queryUnhandledPurchases, InApp: "
                                    + RGIAPManager.parseBillingResponse(inAppResult.getResponseCode())
                                    + ", Subs: " + RGIAPManager.parseBillingResponse(subsResult.getResponseCode()));

                            List<RGOutOfAppPurchase> purchases = new ArrayList<>();
                            // Only the PURCHASED state is kept; other states and null entries are
                            // dropped.
                            addPurchasedItems(purchases, inAppPurchases, "inapp");
                            addPurchasedItems(purchases, subsPurchases, "subs");

                            sendPurchasesToUnity(purchases, "query");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True on every path, even when starting a query throws.
        return true;
    }

    private static void addPurchasedItems(List<RGOutOfAppPurchase> result, List<Purchase> items, String billingType) {
        if (items != null) {
            for (Purchase purchase : items) {
                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    result.add(new RGOutOfAppPurchase(purchase, billingType));
                }
            }
        }
    }

    // Purchase updates listener: reports only purchased items that are not for the product the game started buying.

    static void onPurchasesUpdated(RGIAPManager iapManager, List<Purchase> purchases, String skuId) {
        // Nothing is reported until queryUnhandledPurchases has set the flag.
        if (!isEnabled || purchases == null) return;

        try {
            List<RGOutOfAppPurchase> unhandledPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase == null) continue;
                // For example, with skuId "gold" and updates for "gold" and "gems", only the
                // "gems" purchase is sent. A null skuId matches nothing, so every purchased item
                // is sent.
                boolean isHandledByUnity = isPurchaseForProduct(purchase, skuId);
                if (!isHandledByUnity && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String productId = RGIAPManager.getProductIdFromPurchase(purchase);
                    // The billing type comes from the manager's entry for the purchase's product
                    // id.
                    unhandledPurchases.add(new RGOutOfAppPurchase(purchase, iapManager.getSkuType(productId)));
                }
            }

            // An empty result sends no message at all.
            if (!unhandledPurchases.isEmpty()) {
                IAPUtil.printLog("OutOfAppPurchaseManager.onPurchasesUpdated, purchases not started by the game: " + unhandledPurchases.size());
                sendPurchasesToUnity(unhandledPurchases, "purchases_updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive match against each product in the purchase; returns true on the first
     * match.
     */
    private static boolean isPurchaseForProduct(Purchase purchase, String productId) {
        if (productId == null) return false;
        for (String pid : purchase.getProducts()) {
            if (productId.equalsIgnoreCase(pid)) {
                return true;
            }
        }
        return false;
    }

    // Finish purchase (consume or acknowledge)

    static void finishPurchase(RGIAPManager iapManager, String productId, String purchaseToken, boolean isConsume) {
        try {
            IAPUtil.printLog("OutOfAppPurchaseManager.finishPurchase, productId: " + productId + ", consume: " + isConsume);

            if (isConsume) {
                // The token given to the callback is ignored; the reply repeats the token the
                // caller passed in.
                iapManager.consumePurchaseByToken(purchaseToken,
                        (billingResult, token) -> sendFinishResultToUnity(productId, purchaseToken, billingResult));
            } else {
                iapManager.acknowledgePurchaseByToken(purchaseToken,
                        billingResult -> sendFinishResultToUnity(productId, purchaseToken, billingResult));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the request throws, Unity still gets a finished message, built from an
            // ERROR result.
            sendFinishResultToUnity(productId, purchaseToken,
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build());
        }
    }

    // Send results to Unity

    private static void sendPurchasesToUnity(List<RGOutOfAppPurchase> purchases, String source) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", source);
        // Gson writes the RGOutOfAppPurchase objects straight into this map, so purchases appear
        // as a JSON array next to source, which is "query" or "purchases_updated".
        map.put("purchases", purchases);

        Gson gson = new Gson();
        String json = gson.toJson(map);

        IAPUtil.printLog("OutOfAppPurchaseManager.sendPurchasesToUnity()->>Count: "
                + purchases.size() + ", Source: " + source);
        UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_PURCHASES_FOUND, json);
    }

    private static void sendFinishResultToUnity(String productId, String purchaseToken, BillingResult billingResult) {
        try {
            // A null result is reported as ERROR, and isSuccess is "true" only for OK.
            int responseCode = billingResult != null ? billingResult.getResponseCode() : BillingClient.BillingResponseCode.ERROR;
            IAPUtil.printLog("OutOfAppPurchaseManager.sendFinishResultToUnity, productId: " + productId
                    + ", result: " + RGIAPManager.parseBillingResponse(responseCode));

            HashMap<String, String> map = new HashMap<>();
            map.put("productId", productId);
            map.put("purchaseToken", purchaseToken);
            map.put("responseCode", RGIAPManager.parseBillingResponse(responseCode));
            map.put("isSuccess", String.valueOf(responseCode == BillingClient.BillingResponseCode.OK));

            Gson gson = new Gson();
            UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_PURCHASE_FINISHED, gson.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
