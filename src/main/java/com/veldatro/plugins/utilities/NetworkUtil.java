/*
 * Provides three network helpers: a fire-and-forget file download, an SSL socket factory that
 * trusts only a CA certificate bundled in the app's assets, and a background HTTPS GET whose
 * response is logged. sendGetRequestToURL builds its connection with getSSLSocketFactory, so that
 * request succeeds only against servers whose certificate chain leads to the bundled certificate.
 * Both network operations run off the calling thread, and errors are reported only by printing
 * stack traces.
 */
package com.veldatro.plugins.utilities;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class NetworkUtil extends RGPluginsLog {
    /**
     * Copies the URL's content to destinationPath on the AsyncTask thread pool. The method returns
     * true at once, before any bytes are copied, so the return value does not show whether the
     * download worked. The target file is created first, so a failed download can leave an empty
     * or partial file behind.
     */
    public static boolean downloadFileFromURL(final String urlStr, final String destinationPath) {
        AsyncTask.execute(new Runnable() {
            public void run() {
                InputStream ins = null;
                OutputStream os = null;
                try {
                    Util.createFile(destinationPath);
                    os = new FileOutputStream(destinationPath);
                    ins = new URL(urlStr).openStream();
                    int byteCount;
                    byte[] bytes = new byte[4096];

                    // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                    // stream.
                    while ((byteCount = ins.read(bytes)) > 0) {
                        os.write(bytes, 0, byteCount);
                    }
                } catch (IOException e) {
                    System.err.printf("Failed while reading bytes from");
                    e.printStackTrace();
                } finally {
                    // Both streams are closed here whether or not the copy succeeded, and either
                    // one may still be null at this point.
                    Util.closeStream(ins);
                    Util.closeStream(os);
                }
            }
        });
        return true;
    }

    /**
     * Loads the X.509 certificate from the assets file and stores it as the single entry of an
     * in-memory KeyStore. It then builds a TLS SSLContext whose trust manager accepts only chains
     * that end at that certificate. Any failure, including a missing asset, prints the stack trace
     * and returns null.
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getAssets().open("veldatro.crt"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty keystore, so the bundled certificate
            // becomes the only trusted entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(keyStore);
            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the URL and then runs the GET on a new thread, so the method returns before the request
     * is sent. The response body is only logged.
     */
    public static void sendGetRequestToURL(final String urlStr, final Context context) {
        RGPluginsLog.importantLog("NetworkUtil->sendGetRequestToURL->>Request Url: " + urlStr);
        new Thread(new Runnable() {
            public void run() {
                BufferedInputStream is = null;
                HttpsURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpsURLConnection) new URL(urlStr).openConnection();
                    // If getSSLSocketFactory returned null, setSSLSocketFactory throws
                    // IllegalArgumentException, which lands in the catch block below like any
                    // other failure.
                    urlConnection.setSSLSocketFactory(getSSLSocketFactory(context));
                    is = new BufferedInputStream(urlConnection.getInputStream());
                    String readData = Util.readDataFromInputStream(is);
                    RGPluginsLog.d("RG_Utils->", "Server Response: " + readData);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    Util.closeStream(is);
                }
            }
        }).start();
    }
}
