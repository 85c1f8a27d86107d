/*
 * Passes offerwall callbacks to Unity through the string overload of notifyFramework, each under
 * its own operation name with a plain-text parameter.
 */
package com.tellalin.plugin.common;

import android.content.Context;

import com.app.pokktsdk.delegates.OfferwallCampaignDelegate;
import com.tellalin.plugin.TellalinNativeExtension;

public class TellalinOfferwallDelegate implements OfferwallCampaignDelegate
{
    @Override
    public void earnedCoins (int coins)
    {
        TellalinNativeExtension.notifyFramework("CoinResponse", String.valueOf(coins));
    }

    @Override
    public void earnedCoins (int coins, String txnId)
    {
        // Two values are packed into one string, so 50 coins with "abc" gives "50,abc". The Unity
        // side has to split it at the first comma.
        TellalinNativeExtension.notifyFramework("CoinResponseWithTransId", coins + "," + txnId);
    }

    @Override
    public void onOfferwallCampaignCheck (Context context, boolean isAvailable)
    {
        String campaignStatus = isAvailable ? "true" : "false";
        TellalinNativeExtension.notifyFramework("CampaignAvailability", campaignStatus);
    }

    @Override
    public void onOfferwallClosed (Context context)
    {
        // Sends an empty parameter, because the close event carries no data.
        TellalinNativeExtension.notifyFramework("OfferwallClosed", "");
    }

    @Override
    public void requestFailed (String message)
    {
        // The failure message is not passed on. Unity receives "0" as the parameter.
        TellalinNativeExtension.notifyFramework("CoinResponseFailed", "0");
    }
}
