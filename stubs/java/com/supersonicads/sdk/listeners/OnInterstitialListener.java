// Stand-in for the Supersonic SDK's interstitial callbacks.
package com.supersonicads.sdk.listeners;

public interface OnInterstitialListener {
    void onInterstitialInitSuccess();

    void onInterstitialInitFail(String error);

    void onInterstitialAvailability(boolean available);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}
