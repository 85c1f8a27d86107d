/*
 * Robolectric tests that drive NativeXMonetizationUnity through its calls and check the messages
 * it sends back to the Unity object NativeXHandler, awaited by method name through UnityMessages.
 * Each test starts from a fresh game activity and an initialised plugin, then checks fetching,
 * showing, redeeming and banner callbacks, and the errors for blank or unfetched placements.
 */
package com.nativex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class NativeXMonetizationUnityTest {

    private NativeXMonetizationUnity nativeX;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Cleared before init so that the didSDKinitialize awaited below comes from this test's
        // init, not from an earlier test.
        UnityMessages.clear();
        nativeX = NativeXMonetizationUnity.getInstance();
        nativeX.init("app-123", "1.0", false, false, false);
        assertEquals("1", UnityMessages.await("NativeXHandler.didSDKinitialize"));
    }

    private static String await(String method) throws InterruptedException {
        return UnityMessages.await("NativeXHandler." + method);
    }

    @Test
    public void sessionFetchShowAndRedeem() throws Exception {
        assertNotNull(await("sessionId"));
        nativeX.fetchAd("Level Complete");
        assertEquals("Level Complete", await("didAdLoad"));
        assertEquals("Level Complete", new JSONObject(await("adInfo")).getString("placement"));

        nativeX.showAd("Level Complete");
        // Advances the main looper by one second so the show's posted work runs before
        // actionComplete is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Level Complete", await("actionComplete"));

        nativeX.actionTaken(42);
        nativeX.redeemCurrency(false);
        // One action id, 42, redeemed gives amount 1 and that id first in actionIds.
        JSONObject redeemed = new JSONObject(await("balanceTransfered"));
        assertEquals(1, redeemed.getInt("amount"));
        assertEquals(42, redeemed.getJSONArray("actionIds").getInt(0));
    }

    @Test
    public void emptyNameIsReportedAsUndefinedAndShowWithoutFetchHasNoAd() throws Exception {
        // A name made only of spaces counts as no name.
        nativeX.fetchAd("  ");
        assertEquals("NAME_UNDEFINED", await("didAdLoad"));

        nativeX.showAd("never_fetched");
        assertEquals("NO_AD_LOADED", await("didAdLoad"));
        assertEquals("never_fetched", await("noAdLoaded"));
    }

    @Test
    public void bannerExpandsAndCollapsesAndTheServerChoiceReachesTheAds() throws Exception {
        nativeX.selectServer("BETA");
        nativeX.fetchBanner("bottom_banner");
        assertEquals("https://beta.api.ad-server.example/", new JSONObject(await("adInfo")).getString("server"));
        nativeX.showBanner("bottom_banner", "NATIVEX_BANNER_BOTTOM");
        assertEquals("bottom_banner", await("adWillExpand"));
        nativeX.dismissBanner("bottom_banner");
        assertEquals("bottom_banner", await("adWillCollapse"));
        // Puts the server choice back after the check, in case getInstance hands later tests this
        // same object.
        nativeX.selectServer("live");
    }
}
