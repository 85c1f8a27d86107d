// Stand-in for the Supersonic SDK's generic-call callbacks.
package com.supersonicads.sdk.listeners;

public interface OnGenericFunctionListener {
    void onGFSuccess();

    void onGFFail(String error);
}
