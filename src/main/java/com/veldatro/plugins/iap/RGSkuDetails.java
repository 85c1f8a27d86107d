/*
 * Copies five values out of a ProductDetails once, at construction, into final fields that nothing
 * here changes afterwards.
 */
package com.veldatro.plugins.iap;

import com.android.billingclient.api.ProductDetails;

/**
 * A product's details as Unity receives them in JSON.
 */
public class RGSkuDetails {

    private final String productId;
    private final String type;
    private final String title;
    private final String name;
    private final String description;

    public RGSkuDetails(ProductDetails productDetails) {
        productId = productDetails.getProductId();
        // The billing library's product type string, such as inapp or subs.
        type = productDetails.getProductType();
        title = productDetails.getTitle();
        name = productDetails.getName();
        description = productDetails.getDescription();
    }
}
