package com.veldatro.plugins.iap.verification;

import com.veldatro.plugins.iap.RGPurchaseDetails;

import java.util.List;

/**
 * Receives the purchases once IAPVerification has checked them.
 */
public interface RGPurchaseVerificationListener {

    void onVerificationComplete(List<RGPurchaseDetails> verifiedPurchases);
}
