/*
 * Checks the download and GET helpers against local servers. A plain JDK HTTP server serves fixed
 * bytes for the download. A local HTTPS server records request paths for the pinned GET: once with
 * the certificate the app ships, and once with a newly generated keystore whose requests must
 * never reach the handler.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import testsupport.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    @Test
    public void downloadLandsInTheFileNamed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binds to loopback on port 0, so the system picks a free port; a backlog of 0 uses the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = "level data".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            File target = new File(activity.getFilesDir(), "downloads/level1.bin");
            // The call returns true at once and the file is written later. The loop waits up to
            // 250 × 20 ms, five seconds, for all 10 bytes of the reply.
            assertTrue(NetworkUtil.downloadFileFromURL("http://localhost:" + server.getAddress().getPort() + "/level1.bin", target.getPath()));
            for (int i = 0; i < 250 && target.length() < 10; i++) {
                Thread.sleep(20);
            }
            assertEquals("level data", new String(Files.readAllBytes(target.toPath())));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pinnedGetReachesTheServerWithTheShippedCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalHttpsServer server = new LocalHttpsServer(LocalHttpsServer.PUSH_SERVER_KEY, "pushserver")) {
            NetworkUtil.sendGetRequestToURL(server.url() + "ack?id=7", activity);
            // Waits up to ten seconds for one request, and the recorded path keeps its query
            // string.
            server.await(1, 10000);
            assertEquals(List.of("/ack?id=7"), server.requests);
        }
    }

    @Test
    public void pinnedGetIsRefusedByAServerWithAnotherCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File other = new File(activity.getFilesDir(), "other.p12");
        // Runs keytool from the running JDK to generate an RSA key pair for localhost into a
        // PKCS12 file, so the server presents a certificate the app does not pin.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "other",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", other.getPath(),
                "-storetype", "PKCS12", "-storepass", "otherpass", "-keypass", "otherpass").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        try (LocalHttpsServer server = new LocalHttpsServer(other, "otherpass")) {
            NetworkUtil.sendGetRequestToURL(server.url() + "ack?id=8", activity);
            server.await(1, 3000);
            // After three seconds, no request has been recorded, because the connection is refused
            // before any request is sent.
            assertTrue(server.requests.isEmpty());
        }
    }
}
