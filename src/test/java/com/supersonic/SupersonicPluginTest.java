/*
 * Robolectric tests for SupersonicPlugin's rewarded video, interstitial and offerwall flows, each
 * checked through the messages sent to the Unity object SupersonicEvents and awaited in the order
 * they must arrive. The params argument is a JSON string whose credits value comes back in the
 * callbacks; non-JSON params are still accepted.
 */
package com.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
public class SupersonicPluginTest {

    private SupersonicPlugin plugin;

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
        // The plugin is obtained for the fresh game activity after the old messages are cleared.
        plugin = SupersonicPlugin.instance(UnityPlayer.currentActivity);
    }

    private static String await(String method) throws InterruptedException {
        return UnityMessages.await("SupersonicEvents." + method);
    }

    @Test
    public void rewardedVideoCreditsWhatTheInitAsked() throws Exception {
        plugin.initRewardedVideo("key-1", "user-7", "{\"credits\":\"5\"}");
        JSONObject ready = new JSONObject(await("onRVInitSuccess"));
        // The credits "5" from the init params return as firstCampaignCredits and later as the
        // credited amount.
        assertEquals("5", ready.getString("firstCampaignCredits"));

        plugin.showRewardedVideo();
        assertEquals("5", await("onRVAdCredited"));
        assertEquals("", await("onRVDidClose"));
        assertEquals("", await("onRVNoMoreOffers"));
    }

    @Test
    public void interstitialShowsOnceThenFails() throws Exception {
        plugin.initInterstitial("key-1", "user-7", "");
        assertEquals("true", await("onISAvailability"));
        plugin.showInterstitial();
        assertEquals("", await("onISShowSuccess"));
        // A successful show uses up the interstitial, so availability turns false and the second
        // show fails.
        assertEquals("false", await("onISAvailability"));
        plugin.showInterstitial();
        assertEquals("No interstitial ready", await("onISShowFail"));
    }

    @Test
    public void offerwallCreditsAreReportedOnlyWhenTheTotalChanges() throws Exception {
        plugin.showOfferWall("key-1", "player-a", "{\"credits\":\"20\"}");
        assertEquals("", await("onOWShowSuccess"));
        JSONObject credited = new JSONObject(await("onOWAdCredited"));
        // The params' credits "20" arrive as the integer totalCredits 20.
        assertEquals(20, credited.getInt("totalCredits"));
        assertEquals("", await("onOWDidClose"));

        plugin.getOfferWallCredits("key-1", "player-a");
        // Asking again for the same user with the total still 20 sends no credit message, so await
        // gives null.
        assertNull(await("onOWAdCredited"));
        plugin.getOfferWallCredits("key-1", "nobody");
        // An unknown user gets a failure naming that user.
        assertEquals("No offerwall credits for user nobody", await("onGetOWCreditsFailed"));
    }

    @Test
    public void paramsThatAreNotJsonAreLeftOut() throws Exception {
        plugin.initInterstitial("key-1", "user-7", "not json");
        assertEquals("true", await("onISAvailability"));
        plugin.initRewardedVideo("key-1", "user-7", "not json");
        assertNotNull(await("onRVInitSuccess"));
        plugin.showOfferWall("key-1", "player-a", "not json");
        assertEquals("", await("onOWShowSuccess"));
    }

    @Test
    public void releasedPublisherForgetsItsVideo() throws Exception {
        plugin.initRewardedVideo("key-1", "user-7", "");
        await("onRVInitSuccess");
        plugin.release();
        plugin.showRewardedVideo();
        // After release, showing sends no credit, so the video set up by init is gone.
        assertNull(await("onRVAdCredited"));
    }
}
