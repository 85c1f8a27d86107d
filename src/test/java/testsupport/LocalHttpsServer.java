package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTPS server on this machine that records each request's path and answers 200, like the
 * push server stand-in, with the key given.
 */
public final class LocalHttpsServer implements AutoCloseable {

    /** The push server stand-in's key, whose certificate ships as the asset veldatro.crt. */
    public static final File PUSH_SERVER_KEY = new File("stubs/pushserver/pushserver.p12");

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    public LocalHttpsServer(File keyFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] reply = "OK".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** The server's address, as https://localhost:PORT/ */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Waits up to the given time for this many requests, letting the main looper run. */
    public void await(int count, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; requests.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
