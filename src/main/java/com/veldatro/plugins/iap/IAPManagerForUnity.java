/*
 * Bridges a Unity game to RGIAPManager billing. Static entry points take a Context and lazily
 * create one shared instance, which owns an RGIAPManager and is passed to it as its
 * BillingUpdatesListener. Requests from Unity go down through that manager. Results come back
 * through the listener callbacks, which wrap Purchase and ProductDetails objects in
 * RGPurchaseDetails or RGSkuDetails, serialise them with Gson, and post them through
 * UnityController to methods on the RGBillingClient game object. Product details from every query
 * are kept in a static map, so each reply carries all products seen so far, and out-of-app
 * purchase work is handed to OutOfAppPurchaseManager.
 */
package com.veldatro.plugins.iap;

import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldatro.plugins.utilities.UnityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IAPManagerForUnity implements BillingUpdatesListener
{
    //region<Variables>
    private static final String GAME_OBJECT_NAME = "RGBillingClient";
    /**
     * Names of the methods invoked on the GAME_OBJECT_NAME object; each kind of reply goes to its
     * own method.
     */
    private static final String FUNCTION_NAME_SKU_QUERY_COMPLETE = "OnQuerySKUDetailsNativeCompleteListener";
    private static final String FUNCTION_NAME_PURCHASE_COMPLETE = "OnPurchaseCompleteNativeListener";
    private static final String FUNCTION_NAME_ALREADY_PURCHASE_QUERY_COMPLETE = "OnQueryAlreadyPurchasedItemNativeListener";
    private static final String FUNCTION_NAME_RESTORE_COMPLETE_NATIVE_LISTENER = "OnRestoreCompleteNativeListener";
    private static final String FUNCTION_NAME_CONSUME_COMPLETE = "OnConsumeCompleteNativeListener";

    /**
     * Shared by every static entry point; it stays null until the first getInstance call.
     */
    private static IAPManagerForUnity instance;

    private RGIAPManager iapManager;
    /**
     * Static cache keyed by product id. Entries are added or replaced on each SKU query and never
     * removed here, so a reply also lists products from earlier queries.
     */
    private static HashMap<String, RGSkuDetails> skuDetailsMap=new HashMap<>();
    //endregion

    //region<API for Unity>
    public static IAPManagerForUnity getInstance(Context context)
    {
        // Only the first call builds the manager, using that call's Context; later calls ignore
        // their Context.
        if (instance == null)
        {
            instance = new IAPManagerForUnity();
            instance.iapManager = new RGIAPManager(context, instance);
        }
        return instance;
    }

    public static void querySkuDetails(Context context, String skuIdsWithSkuTypeJson)
    {
        IAPUtil.printLog("querySkuDetailsSubscriptions()->>Received Json: " + skuIdsWithSkuTypeJson);
        // Expects a JSON object that maps product id to type, for example
        // {"coins":"inapp","vip":"subs"}.
        HashMap<String,String> skuIdsWithSkuType = new Gson().fromJson(skuIdsWithSkuTypeJson, new TypeToken<HashMap<String,String>>() {}.getType());

        List<String> skuIds = new ArrayList<>();
        List<String> subscriptionSkuIds = new ArrayList<>();

        for (String skuId : skuIdsWithSkuType.keySet())
        {
            // Only the value "subs", in any case, counts as a subscription; every other value,
            // such as "inapp", goes to the in-app list.
            if (skuIdsWithSkuType.get(skuId).equalsIgnoreCase("subs"))
                subscriptionSkuIds.add(skuId);
            else
                skuIds.add(skuId);
        }

        // Both lists go in one call, and either may be empty.
        getInstance(context).iapManager.querySKUDetails(skuIds, subscriptionSkuIds);
    }

    public static boolean queryOutOfAppPurchases(Context context)
    {
        IAPUtil.printLog("queryOutOfAppPurchases()->>Start");
        // The boolean and any messages to Unity come from OutOfAppPurchaseManager.
        return OutOfAppPurchaseManager.queryUnhandledPurchases(getInstance(context).iapManager);
    }

    public static void finishOutOfAppPurchase(Context context, String productId, String purchaseToken, boolean consume)
    {
        OutOfAppPurchaseManager.finishPurchase(getInstance(context).iapManager, productId, purchaseToken, consume);
    }

    public static void purchaseItem(Context context, String skuId, String skuType)
    {
        IAPUtil.printLog("purchaseItem()->>Received Data: ProductId" + skuId + ", SKUType: " + skuType);

        // getSku returns null for a product the manager does not hold. The purchase is then
        // skipped, and Unity gets a failure reply with response code 2 for that id.
        if (getInstance(context).iapManager.getSku(skuId) != null)
            getInstance(context).iapManager.purchaseIAP(skuId);
        else
            onPurchaseCompleteResponse(null, 2, skuId);
    }

    /**
     * Turns a purchase result into a list of RGPurchaseDetails for Unity. For example, code 7 with
     * one Purchase gives one entry with isPurchased and isAlreadyOwned both true. Code 0 with a
     * null list, or a list holding only nulls, gives one entry for skuId with isPurchased false.
     */
    private static void onPurchaseCompleteResponse(List<Purchase> purchaseList, int responseCode, String skuId)
    {
        IAPUtil.printLog("onPurchaseComplete: Calling callback, ResponseCode: " + RGIAPManager.parseBillingResponse(responseCode));

        List<RGPurchaseDetails> purchaseDetailList = new ArrayList<>();

        boolean isSuccess = false;

        // 0 = OK, 7 = item already owned
        if (purchaseList != null && (responseCode == 0 || responseCode == 7))
        {
            for (Purchase purchase : purchaseList)
            {
                if (purchase != null)
                {
                    RGPurchaseDetails purchaseDetails = new RGPurchaseDetails(purchase);
                    purchaseDetails.isPurchased = true;
                    purchaseDetails.isAlreadyOwned = responseCode == 7;
                    purchaseDetailList.add(purchaseDetails);

                    isSuccess = true;
                }
            }
        }

        // Unity always gets at least one entry, so a failure still names the product; a null skuId
        // is replaced with an empty string.
        if (!isSuccess)
        {
            if(skuId == null)
                skuId = "";
            IAPUtil.printLog("onPurchaseCompleteResponse()->>purchases are null");
            RGPurchaseDetails purchaseDetails = new RGPurchaseDetails(skuId);
            purchaseDetails.isPurchased = false;
            purchaseDetailList.add(purchaseDetails);
        }

        sendPurchaseCompleteDataToUnity(purchaseDetailList, responseCode);
    }

    private static void sendPurchaseCompleteDataToUnity(List<RGPurchaseDetails> purchaseDetails, int responseCode)
    {
        String purchaseDetailsListJson = null;
        Gson gson = new Gson();

        if (purchaseDetails != null)
            purchaseDetailsListJson = gson.toJson(purchaseDetails, new TypeToken<List<RGPurchaseDetails>>() {}.getType());

        HashMap<String, String> purchaseResponseData = new HashMap<>();
        purchaseResponseData.put("responseCode", RGIAPManager.parseBillingResponse(responseCode));
        purchaseResponseData.put("responseMessage", RGIAPManager.parseBillingResponse(responseCode));
        // The purchase list is stored as a JSON string inside the outer string map, so the
        // receiver must parse twice.
        purchaseResponseData.put("purchaseList", purchaseDetailsListJson == null ? "" : purchaseDetailsListJson);

        String dataSendToUnity = gson.toJson(purchaseResponseData, new TypeToken<HashMap<String, String>>() {}.getType());

        IAPUtil.printLog("onVerificationComplete()->>DataSendToUnity: " + dataSendToUnity);
        UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_PURCHASE_COMPLETE, dataSendToUnity);
    }

    public static String getAlreadyPurchasedItems(Context context, String skuType)
    {
        // Any type other than "INAPP", in any case, is treated as a subscription, including "SUBS"
        // or a misspelt value.
        String billingType = skuType.equalsIgnoreCase("INAPP") ? "inapp" : "subs";

        List<Purchase> purchaseItems = RGIAPManager.getAlreadyOwnedItems(getInstance(context).iapManager, billingType.toLowerCase());
        List<RGPurchaseDetails> purchaseDetailList = new ArrayList<>();

        for (Purchase purchase : purchaseItems)
        {
            RGPurchaseDetails purchaseDetails = new RGPurchaseDetails(purchase);
            purchaseDetails.isRestored = true;
            purchaseDetailList.add(purchaseDetails);
        }

        // Entries are marked isRestored. The same JSON is sent to Unity and also returned, so the
        // caller gets it directly too.
        String purchaseDetailsJson = new Gson().toJson(purchaseDetailList, new TypeToken<List<RGPurchaseDetails>>() {}.getType());

        String dataSendToUnity = purchaseDetailsJson;
        IAPUtil.printLog( "getAlreadyPurchasedItems()->>DataSendToUnity: " + dataSendToUnity);
        UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_ALREADY_PURCHASE_QUERY_COMPLETE, dataSendToUnity);
        return dataSendToUnity;
    }

    public static String isItemAlreadyPurchased(Context context, String skuId, String skuType)
    {
        String billingType = skuType.equalsIgnoreCase("INAPP") ? "inapp" : "subs";

        IAPUtil.printLog("isItemAlreadyPurchased()->>Checking For: " + skuId + ", SKUType: " + billingType);
        // The lookup uses only the product id; billingType appears only in the log above.
        Purchase purchaseDetails = RGIAPManager.isItemAlreadyOwned(skuId);

        RGPurchaseDetails rgPurchaseDetails;
        if(purchaseDetails != null)
            rgPurchaseDetails = new RGPurchaseDetails(purchaseDetails);
        else
            rgPurchaseDetails = new RGPurchaseDetails(skuId);

        // When nothing is owned, the reply still carries skuId, with isPurchased false.
        rgPurchaseDetails.isPurchased = purchaseDetails != null;

        String jsonData = new Gson().toJson(rgPurchaseDetails);
        return jsonData==null ? "":jsonData;
    }

    public static void restoreAlreadyPurchasedItems(Context context)
    {
        IAPUtil.printLog("restoreAlreadyPurchasedItems()->>Start");
        // Unity is told only how many items are owned, not which ones; a null list counts as zero.
        RGIAPManager.getAlreadyOwnedItemsAsync(getInstance(context).iapManager, new AlreadyOwnedItemsQueryListener()
        {
            @Override
            public void onComplete(List<Purchase> purchases)
            {
                int purchaseCount = purchases != null ? purchases.size() : 0;
                IAPUtil.printLog("restoreAlreadyPurchasedItems()->>Completed, totalItems:" + purchaseCount);

                HashMap<String, String> responseData = new HashMap<>();
                responseData.put("isError", String.valueOf(false));
                responseData.put("itemCount", String.valueOf(purchaseCount));
                String dataSendToUnity = new Gson().toJson(responseData, new TypeToken<HashMap<String, String>>() {}.getType());

                IAPUtil.printLog( "restoreAlreadyPurchasedItems()->>DataSendToUnity: " + dataSendToUnity);
                UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_RESTORE_COMPLETE_NATIVE_LISTENER, dataSendToUnity);
            }
        });
    }

    public static void upgradeOrDowngradeSubscription(Context context, String newSkuId, String oldSkuId, String prorationMode)
    {
        IAPUtil.printLog("upgradeOrDowngradeSubscription()->>New: " + newSkuId + ", Old: " + oldSkuId + ", Proration: "
                + prorationMode);
        getInstance(context).iapManager.upgradeOrDowngradeSubscription(newSkuId, oldSkuId, prorationMode);
    }

    public static void consumeProduct(Context context, String productId, String purchaseToken)
    {
        IAPUtil.printLog("consumeProduct()->>Received Data: ProductId" + productId + ", PurchaseToken: " + (purchaseToken == null ? "Null" : "Not Null"));
        getInstance(context).iapManager.consumeItem(productId, purchaseToken);
    }
    //endregion

    //region<Callback Methods>
    @Override
    public void onQueryAlreadyOwnedItemComplete(List<Purchase> purchases, int responseCode)
    {
        //Nothing to code for now
    }

    /**
     * New details are merged into the static cache before sending, so a failed or partial query
     * still reports products from earlier queries. responseCode is sent here as its numeric
     * string.
     */
    @Override
    public void onSkuQueryComplete(List<ProductDetails> skuDetailsList, int responseCode)
    {
        IAPUtil.printLog("onSkuQueryComplete()->>Item Count=" + (skuDetailsList != null ? skuDetailsList.size() : "Null")
                + ", ResponseCode: " + RGIAPManager.parseBillingResponse(responseCode));
        if(skuDetailsList != null)
        {
            for (ProductDetails productDetails : skuDetailsList)
            {
                RGSkuDetails rgSkuDetais = new RGSkuDetails(productDetails);
                // A product id seen before is overwritten with the newest details.
                skuDetailsMap.put(productDetails.getProductId(),rgSkuDetais);
            }
        }

        Gson gson=new Gson();

        String skuDetailsJson =gson.toJson(skuDetailsMap.values(), new TypeToken<List<RGSkuDetails>>() {}.getType());
        HashMap<String, String> skuResponseData = new HashMap<>();
        skuResponseData.put("responseCode", String.valueOf(responseCode));
        skuResponseData.put("responseMessage", RGIAPManager.parseBillingResponse(responseCode));
        skuResponseData.put("skuDetails", skuDetailsJson);
        String dataSendToUnity = gson.toJson(skuResponseData, new TypeToken<HashMap<String, String>>() {}.getType());

        IAPUtil.printLog("onSkuQueryComplete()->>DataSendToUnity: " + dataSendToUnity);
        UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_SKU_QUERY_COMPLETE, dataSendToUnity);
    }

    @Override
    public void onPurchaseHistoryResponse(List<Purchase> purchaseHistoryRecordList, int responseCode)
    {
        //Nothing to code for now
    }

    /**
     * The reported record holds only the id and the token. isConsumed is "true" only for response
     * code 0.
     */
    @Override
    public void onConsumeComplete(String skuId, String purchaseToken, int responseCode)
    {
        RGPurchaseDetails rgPurchaseDetails = new RGPurchaseDetails(skuId);
        rgPurchaseDetails.purchaseToken = purchaseToken;

        HashMap<String, String> responseData = new HashMap<>();
        responseData.put("responseCode", String.valueOf(responseCode));
        responseData.put("responseMessage", RGIAPManager.parseBillingResponse(responseCode));
        // Nested as a JSON string inside the outer string map.
        responseData.put("purchaseDetails", rgPurchaseDetails.toJsonString());
        responseData.put("isConsumed", responseCode == 0 ? "true":"false");

        String dataSendToUnity = new Gson().toJson(responseData, new TypeToken<HashMap<String, String>>() {}.getType());
        IAPUtil.printLog("onConsumeComplete()->>DataSendToUnity: " + dataSendToUnity);
        UnityController.sendMessageToUnity(GAME_OBJECT_NAME, FUNCTION_NAME_CONSUME_COMPLETE, dataSendToUnity);
    }

    /**
     * Every purchase update, failed ones included, goes through the same reply builder.
     */
    @Override
    public void onPurchaseUpdated(List<Purchase> purchases, int responseCode, String productId)
    {
        onPurchaseCompleteResponse(purchases, responseCode, productId);
    }
    //endregion
}
