package com.veldatro.plugins.iap;

import com.android.billingclient.api.Purchase;

/**
 * A purchase made outside the game's own purchase flow, as Unity receives it in JSON, with what
 * finishOutOfAppPurchase needs to consume or acknowledge it.
 */
public class RGOutOfAppPurchase {

    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final String billingType;
    private final boolean isAcknowledged;

    public RGOutOfAppPurchase(Purchase purchase, String billingType) {
        productId = RGIAPManager.getProductIdFromPurchase(purchase);
        purchaseToken = purchase.getPurchaseToken();
        orderId = purchase.getOrderId();
        purchaseTime = purchase.getPurchaseTime();
        this.billingType = billingType;
        isAcknowledged = purchase.isAcknowledged();
    }
}
