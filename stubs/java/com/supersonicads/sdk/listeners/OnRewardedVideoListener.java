// Stand-in for the Supersonic SDK's rewarded-video callbacks.
package com.supersonicads.sdk.listeners;

import com.supersonicads.sdk.data.AdUnitsReady;

public interface OnRewardedVideoListener {
    void onRVInitSuccess(AdUnitsReady unitsReady);

    void onRVInitFail(String error);

    void onRVNoMoreOffers();

    void onRVGeneric(String functionName, String params);

    void onRVAdCredited(int credits);

    void onRVAdClosed();
}
