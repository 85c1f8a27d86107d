package com.veldatro.plugins.iap;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the owned purchases of a query, or null when billing could not answer.
 */
public interface AlreadyOwnedItemsQueryListener {

    void onComplete(List<Purchase> purchases);
}
