package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(HttpServer created, byte[] reply) throws Exception {
        server = created;
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return "localhost:" + server.getAddress().getPort();
    }

    private static InetSocketAddress loopback() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
    }

    private static HttpsServer httpsServer(File keyFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(loopback(), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return https;
    }

    private void awaitRequests(int count, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; requests.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadLandsInTheFileNamed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String host = serve(HttpServer.create(loopback(), 0), "level data".getBytes());
        File target = new File(activity.getFilesDir(), "downloads/level1.bin");

        assertTrue(NetworkUtil.downloadFileFromURL("http://" + host + "/level1.bin", target.getPath()));
        awaitRequests(1, 5000);
        for (int i = 0; i < 100 && target.length() < 10; i++) {
            Thread.sleep(20);
        }
        assertEquals("level data", new String(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void pinnedGetReachesTheServerWithTheShippedCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String host = serve(httpsServer(new File("stubs/pushserver/pushserver.p12"), "pushserver"), "OK".getBytes());

        NetworkUtil.sendGetRequestToURL("https://" + host + "/ack?id=7", activity);
        awaitRequests(1, 10000);
        assertEquals(List.of("/ack?id=7"), requests);
    }

    @Test
    public void pinnedGetIsRefusedByAServerWithAnotherCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File other = new File(activity.getFilesDir(), "other.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "other",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", other.getPath(),
                "-storetype", "PKCS12", "-storepass", "otherpass", "-keypass", "otherpass").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        String host = serve(httpsServer(other, "otherpass"), "OK".getBytes());

        NetworkUtil.sendGetRequestToURL("https://" + host + "/ack?id=8", activity);
        awaitRequests(1, 3000);
        assertTrue(requests.isEmpty());
    }
}
