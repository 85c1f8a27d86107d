/*
 * Runs the internet monitor against a local HTTP server that answers 200 with no body on every
 * path, then stops the server and watches the status turn false. Status strings go as Unity
 * messages to the object and method given at initialization. Initialize sends one at once, start
 * sends another, and the check thread reports its own findings after that. The second test feeds
 * broken and out-of-range configs and reads back the values actually used.
 */
package com.veldatro.plugins.internetcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldatro.plugins.utilities.RGNetworkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class RGInternetConnectionUtilTest {

    @Test
    public void monitorReportsToTheMethodNamedAndNoticesTheServerStopping() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/date.txt";
        // Both in-house URLs point at the local server, and shouldAvoidGoogleCheck leaves only
        // those two to ping. The unreachable interval is set to 2 s.
        String config = "{\"inHouseFirstUrlToPing\":\"" + url + "\",\"inHouseSecondUrlToPing\":\"" + url + "\","
                + "\"shouldAvoidGoogleCheck\":true,\"updateIntervalInSecIfNotReachable\":2}";
        UnityMessages.clear();

        RGInternetConnectionUtil.initializeInternetMonitoring(game, config, "NetObject", "OnNetStatus");
        assertEquals("true", UnityMessages.await("NetObject.OnNetStatus"));
        RGInternetConnectionUtil.startMonitoringInternetConnection(game);
        assertEquals("true", UnityMessages.await("NetObject.OnNetStatus"));
        // then the check thread's own finding
        assertEquals("true", UnityMessages.await("NetObject.OnNetStatus"));
        assertTrue(RGInternetConnectionUtil.isInternetMonitoringInProgress());
        assertTrue(RGInternetConnectionUtil.isInternetAvailable());
        boolean receiverRegistered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(game.getApplication()).getRegisteredReceivers()) {
            // The network change receiver must be among the receivers registered on the
            // application once monitoring starts.
            receiverRegistered |= wrapper.getBroadcastReceiver() instanceof RGNetworkChangeReceiver;
        }
        assertTrue(receiverRegistered);

        server.stop(0);
        assertEquals("false", nextStatus());
        // the round that found it gone had already set the usual interval; from then on, while
        // unreachable, the check comes again after the shorter one (2 s), not the usual 5 s
        assertEquals("false", nextStatus());
        long since = System.currentTimeMillis();
        assertEquals("false", nextStatus());
        // Between the second and third false only the 2 s interval should pass, so staying under 4
        // s rules out the usual 5 s interval while leaving slack for scheduling.
        assertTrue(System.currentTimeMillis() - since < 4000);
        assertFalse(RGInternetConnectionUtil.isInternetAvailable());

        RGInternetConnectionUtil.stopMonitoringInternetConnection();
        assertFalse(RGInternetConnectionUtil.isInternetMonitoringInProgress());
    }

    private static String nextStatus() throws InterruptedException {
        String status = null;
        // Up to three awaits are tried, because one await can time out before a slower check round
        // reports; if none succeeds the result is null.
        for (int i = 0; i < 3 && status == null; i++) {
            status = UnityMessages.await("NetObject.OnNetStatus");
        }
        return status;
    }

    @Test
    public void emptyOrBrokenConfigFallsBackToSafeDefaults() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
        // Unparseable JSON still lets initialization report "true", and it saves a config whose
        // unreachable interval is the default 5.
        RGInternetConnectionUtil.initializeInternetMonitoring(game, "{not json", "NetObject", "OnNetStatus");
        assertEquals("true", UnityMessages.await("NetObject.OnNetStatus"));
        assertEquals(5, RGInternetCheckConfig.getLastSavedConfigData(game).getUpdateIntervalInSecIfNotReachable());
        // An empty string gives the defaults: a 5 s interval, a 15 s timeout, four URLs, and 404
        // counted as an invalid HTTP code.
        RGInternetCheckConfig config = RGInternetCheckConfig.getConfigData(game, "");
        assertEquals(5, config.getUpdateIntervalInSec());
        assertEquals(15, config.getTimeOutInSec());
        assertEquals(4, config.getUrlArray().length);
        assertTrue(config.isHttpCodeInvalid(404));

        // Out-of-range values are not kept: an interval of 1 and an unreachable interval of 60
        // both come back as 5, and skipping the Google check leaves two URLs.
        RGInternetCheckConfig odd = RGInternetCheckConfig.getConfigData(game, "{\"updateIntervalInSec\":1,\"updateIntervalInSecIfNotReachable\":60,\"shouldAvoidGoogleCheck\":true}");
        assertEquals(5, odd.getUpdateIntervalInSec());
        assertEquals(5, odd.getUpdateIntervalInSecIfNotReachable());
        assertEquals(2, odd.getUrlArray().length);
    }
}
