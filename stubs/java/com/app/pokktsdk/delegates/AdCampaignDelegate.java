// Stand-in for the Pokkt SDK's ad callbacks.
package com.app.pokktsdk.delegates;

import com.app.pokktsdk.AdConfig;

public interface AdCampaignDelegate {
    void onAdCachingCompleted(AdConfig adConfig, float vc);

    void onAdCachingFailed(AdConfig adConfig, String message);

    void onAdAvailabilityStatus(AdConfig adConfig, boolean available);

    void onAdDisplayed(AdConfig adConfig);

    void onAdSkipped(AdConfig adConfig);

    void onAdCompleted(AdConfig adConfig);

    void onAdGratified(AdConfig adConfig, float reward);

    void onAdClosed(AdConfig adConfig, boolean backButtonPressed);

    void onTellalinInitialised(boolean status);
}
