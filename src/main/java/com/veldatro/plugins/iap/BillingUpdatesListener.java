/*
 * Each callback hands the owner a result together with an int response code; the consume and
 * purchase-update callbacks also name the product, and the consume one its purchase token.
 */
package com.veldatro.plugins.iap;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What RGIAPManager reports back to its owner.
 */
public interface BillingUpdatesListener {

    void onQueryAlreadyOwnedItemComplete(List<Purchase> purchases, int responseCode);

    void onSkuQueryComplete(List<ProductDetails> skuDetailsList, int responseCode);

    void onPurchaseHistoryResponse(List<Purchase> purchaseHistoryRecordList, int responseCode);

    void onConsumeComplete(String skuId, String purchaseToken, int responseCode);

    void onPurchaseUpdated(List<Purchase> purchases, int responseCode, String productId);
}
