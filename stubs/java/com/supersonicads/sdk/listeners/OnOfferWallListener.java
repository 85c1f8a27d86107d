// Stand-in for the Supersonic SDK's offerwall callbacks.
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
    void onOWShowSuccess();

    void onOWShowFail(String error);

    void onOWGeneric(String functionName, String params);

    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOWCreditsFailed(String error);

    void onOWAdClosed();
}
