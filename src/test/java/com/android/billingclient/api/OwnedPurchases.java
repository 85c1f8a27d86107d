/*
 * Test helper that seeds BillingClient.owned, a map from product type to purchase lists, with
 * purchases built from JSON text, empties that map, and checks acknowledgement by token; every
 * access locks the map itself.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Tests only: puts paid purchases into the billing stand-in, which otherwise owns nothing.
 */
public final class OwnedPurchases {

    private OwnedPurchases() {}

    public static Purchase add(String productType, String productId, String token, boolean acknowledged) throws Exception {
        // For token "t1" the order id becomes "GPA.t1" and the signature "signature-t1";
        // purchaseState is always 0.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.veldatro.rschampions\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"" + token + "\",\"acknowledged\":" + acknowledged + "}", "signature-" + token);
        synchronized (BillingClient.owned) {
            BillingClient.owned.computeIfAbsent(productType, type -> new ArrayList<>()).add(purchase);
        }
        return purchase;
    }

    public static void clear() {
        synchronized (BillingClient.owned) {
            BillingClient.owned.clear();
        }
    }

    public static boolean isAcknowledged(String token) {
        synchronized (BillingClient.owned) {
            // Searches every type's list; one acknowledged purchase carrying the token is enough.
            return BillingClient.owned.values().stream().flatMap(java.util.List::stream)
                    .anyMatch(p -> p.getPurchaseToken().equals(token) && p.isAcknowledged());
        }
    }
}
