package com.veldatro.plugins.iap;

import com.android.billingclient.api.Purchase;

/**
 * Receives the owned purchase of one product, or null when it is not owned.
 */
public interface AlreadyOwnedItemQueryListener {

    void onComplete(Purchase purchase);
}
