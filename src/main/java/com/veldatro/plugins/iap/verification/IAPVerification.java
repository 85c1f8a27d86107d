package com.veldatro.plugins.iap.verification;

import android.content.Context;

import com.veldatro.plugins.iap.IAPUtil;
import com.veldatro.plugins.iap.RGPurchaseDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IAPVerification {
    private HashMap<String, RGPurchaseDetails> verifiedPurchases;
    private Context context;
    private List<RGPurchaseDetails> purchases;
    private RGPurchaseVerificationListener listener;
    private String accessToken;

    private IAPVerification(Context context, List<RGPurchaseDetails> purchases) {
        this.context = context;
        this.purchases = purchases;
        this.verifiedPurchases = new HashMap<>();
    }

    private void callVerificationCompleteCallback() {
        if (listener != null) {
            ArrayList<RGPurchaseDetails> verificationResults = new ArrayList<>(verifiedPurchases.values());
            listener.onVerificationComplete(verificationResults);
        } else {
            IAPUtil.printLog("callVerificationCompleteCallback is Null");
        }
    }

    /**
     * No access token is obtained; proceeds as if none was received
     */
    private void getAccessToken(Context context) {
        onAccessTokenReceived(null);
    }

    /**
     * Callback when Access token is received
     *
     * @param token the access token
     */
    private void onAccessTokenReceived(String token) {
        this.accessToken = token;
        IAPUtil.printLog("onAccessTokenReceived()->>Id Access token Null: " + (token == null || token.isEmpty()));
        if (token == null || token.isEmpty()) {
            /*Process Without Google Verification*/
            for (RGPurchaseDetails purchaseDetails : purchases) {
                purchaseDetails.setValidPurchase(true);
                verifiedPurchases.put(purchaseDetails.getProductId(), purchaseDetails);
            }
            callVerificationCompleteCallback();
            return;
        } else if (purchases.size() <= 0) {
            callVerificationCompleteCallback();
            return;
        }
    }

    /**
     * Starts the IAP Verification for the given purchases
     *
     * @param context   the Context
     * @param purchases the List if IAP purchases
     * @param listener  the listener for callbacks
     */
    public static void validatePurchase(Context context, final List<RGPurchaseDetails> purchases, final RGPurchaseVerificationListener listener) {
        IAPVerification verifier = new IAPVerification(context, purchases);
        verifier.listener = listener;
        verifier.getAccessToken(context);
    }
}
