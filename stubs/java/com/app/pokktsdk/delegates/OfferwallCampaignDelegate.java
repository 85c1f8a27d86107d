// Stand-in for the Pokkt SDK's offerwall callbacks.
package com.app.pokktsdk.delegates;

import android.content.Context;

public interface OfferwallCampaignDelegate {
    void earnedCoins(int coins);

    void earnedCoins(int coins, String transactionId);

    void onOfferwallCampaignCheck(Context context, boolean available);

    void onOfferwallClosed(Context context);

    void requestFailed(String message);
}
