/*
 * Robolectric tests that send commands to TellalinNativeExtension.notifyNative as a name plus a
 * JSON config and check the replies the Unity object tellalinDispatcher receives, for rewarded
 * ads, the offerwall and malformed input. Every test starts after an init with CONFIG that must
 * answer TellalinInitialised "true".
 */
package com.tellalin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class TellalinNativeExtensionTest {

    /**
     * Configs carry the application id and security key; offerwallAssetValue is the amount that
     * comes back in the pending coins, 15 here.
     */
    private static final String CONFIG = "{\"applicationId\":\"app-9\",\"securityKey\":\"k\",\"offerwallAssetValue\":\"15\"}";
    /**
     * The placement used by the rewarded-ad checks: screen "Shop", marked rewarded.
     */
    private static final String SHOP = "{\"screenName\":\"Shop\",\"isRewarded\":true}";

    @Before
    public void setUp() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
        TellalinNativeExtension.notifyNative("initTellalin", CONFIG);
        assertEquals("true", await("TellalinInitialised"));
    }

    private static String await(String method) throws InterruptedException {
        return UnityMessages.await("tellalinDispatcher." + method);
    }

    @Test
    public void rewardedAdIsCachedShownAndPaid() throws Exception {
        TellalinNativeExtension.notifyNative("cacheAd", SHOP);
        // Ad details come back as JSON with an extraValues object; the ad's currency value reads
        // "1.0" here and 1f from getRewardedAdVcOnNative below.
        assertEquals("1.0", new JSONObject(await("AdCachingCompleted")).getJSONObject("extraValues").getString("AD_VC"));
        TellalinNativeExtension.notifyNative("checkAdAvailability", SHOP);
        assertEquals("true", new JSONObject(await("AdAvailability")).getJSONObject("extraValues").getString("IS_AVAILABLE"));

        TellalinNativeExtension.notifyNative("showAd", SHOP);
        assertEquals("Shop", new JSONObject(await("AdDisplayed")).getString("screenName"));
        assertEquals("1.0", new JSONObject(await("AdGratified")).getJSONObject("extraValues").getString("REWARD"));
        // The close was not by the back button, so BACK_BUTTON is "false".
        assertEquals("false", new JSONObject(await("AdClosed")).getJSONObject("extraValues").getString("BACK_BUTTON"));

        assertEquals(1f, TellalinNativeExtension.getRewardedAdVcOnNative(SHOP), 0f);
        assertTrue(TellalinNativeExtension.getSDKVersionOnNative().length() > 0);
    }

    @Test
    public void offerwallResultsReachTheFramework() throws Exception {
        TellalinNativeExtension.notifyNative("checkOfferWallCampaign", CONFIG);
        assertEquals("true", await("CampaignAvailability"));
        TellalinNativeExtension.notifyNative("checkOfferWallCampaign", "{\"applicationId\":\"app-9\",\"securityKey\":\"k\"}");
        // The same keys without offerwallAssetValue have no campaign.
        assertEquals("false", await("CampaignAvailability"));
        TellalinNativeExtension.notifyNative("getCoins", CONFIG);
        assertEquals("", await("OfferwallClosed"));
        TellalinNativeExtension.notifyNative("getPendingCoins", CONFIG);
        // The first pending-coins call pays the 15 from CONFIG followed by a comma and a
        // transaction id; the second finds nothing left and answers "0".
        assertTrue(await("CoinResponseWithTransId").startsWith("15,"));
        TellalinNativeExtension.notifyNative("getPendingCoins", CONFIG);
        assertEquals("0", await("CoinResponse"));
    }

    @Test
    public void malformedConfigIsRefusedWithoutHarm() throws Exception {
        TellalinNativeExtension.notifyNative("getPendingCoins", "not json");
        // Non-JSON input fails with "0" coins and a zero currency value instead of throwing.
        assertEquals("0", await("CoinResponseFailed"));
        assertEquals(0f, TellalinNativeExtension.getRewardedAdVcOnNative("not json"), 0f);
    }
}
