/*
 * Takes the SDK's ad-campaign callbacks and passes each one to Unity through
 * TellalinNativeExtension.notifyFramework, under its own operation name. Callbacks with an
 * AdConfig send it as JSON and put any scalar argument under an upper-case key inside
 * "extraValues". Those with no extra argument pass a null map, so the key is omitted.
 * Initialisation status is sent as a bare "true" or "false" string instead.
 */
package com.tellalin.plugin.common;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.tellalin.plugin.TellalinNativeExtension;

import java.util.HashMap;
import java.util.Map;

public class TellalinAdDelegate implements AdCampaignDelegate
{
    @Override
    public void onAdAvailabilityStatus (AdConfig adConfig, boolean availabilityStatus)
    {
        Map<String, String> extraKeys = new HashMap<String, String>();
        // The value is stringified because the extras map holds only Strings, so false arrives in
        // Unity as the text "false".
        extraKeys.put("IS_AVAILABLE", availabilityStatus + "");
        TellalinNativeExtension.notifyFramework("AdAvailability", adConfig, extraKeys);
    }

    @Override
    public void onAdCachingCompleted (AdConfig adConfig, float vc)
    {
        Map<String, String> extraKeys = new HashMap<String, String>();
        // Float concatenation goes through Float.toString, so 10f becomes "10.0".
        extraKeys.put("AD_VC", vc + "");
        TellalinNativeExtension.notifyFramework("AdCachingCompleted", adConfig, extraKeys);
    }

    @Override
    public void onAdCachingFailed (AdConfig adConfig, String exceptionMsg)
    {
        Map<String, String> extraKeys = new HashMap<String, String>();
        // A null message leaves MESSAGE out of the JSON, because org.json drops null values on
        // put.
        extraKeys.put("MESSAGE", exceptionMsg);
        TellalinNativeExtension.notifyFramework("AdCachingFailed", adConfig, extraKeys);
    }

    @Override
    public void onAdClosed (AdConfig adConfig, boolean isBackButtonPressed)
    {
        Map<String, String> extraKeys = new HashMap<String, String>();
        extraKeys.put("BACK_BUTTON", isBackButtonPressed + "");
        TellalinNativeExtension.notifyFramework("AdClosed", adConfig, extraKeys);
    }

    @Override
    public void onAdCompleted (AdConfig adConfig)
    {
        TellalinNativeExtension.notifyFramework("AdCompleted", adConfig, null);
    }

    @Override
    public void onAdDisplayed (AdConfig adConfig)
    {
        TellalinNativeExtension.notifyFramework("AdDisplayed", adConfig, null);
    }

    @Override
    public void onAdGratified (AdConfig adConfig, float reward)
    {
        Map<String, String> extraKeys = new HashMap<String, String>();
        extraKeys.put("REWARD", reward + "");
        TellalinNativeExtension.notifyFramework("AdGratified", adConfig, extraKeys);
    }

    @Override
    public void onAdSkipped (AdConfig adConfig)
    {
        TellalinNativeExtension.notifyFramework("AdSkipped", adConfig, null);
    }

    @Override
    public void onTellalinInitialised (boolean status)
    {
        // There is no AdConfig here, so the string overload sends just the flag.
        TellalinNativeExtension.notifyFramework("TellalinInitialised", String.valueOf(status));
    }
}
