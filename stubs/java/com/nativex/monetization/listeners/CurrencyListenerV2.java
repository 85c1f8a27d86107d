// Stand-in for the NativeX SDK's currency callback.
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemCurrencyData;

public interface CurrencyListenerV2 {
    void onRedeem(RedeemCurrencyData data);
}
