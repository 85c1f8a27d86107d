/*
 * Static helpers for plain HTTP work. sendGetRequestToURL encodes a URL and fires a GET on a new
 * background thread. readDataFromInputStream drains the response into one string, and closeStream
 * then closes it, logging I/O errors instead of throwing them.
 */
package com.veldatro.plugins.pushnotification.utils;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtil {

	public static final String POST = "POST";
	public static final String GET = "GET";
	/**
	 * Characters Uri.encode leaves as they are; because % is among them, an already escaped %20
	 * passes through unchanged.
	 */
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	/**
	 * Closes the stream opened in app.
	 * 
	 * @param stream
	 */
	public static void closeStream(Object stream) {

		if (stream == null) {
			return;
		}

		// Objects that are neither an InputStream nor an OutputStream are left untouched.
		if (stream instanceof InputStream) {
			InputStream inputStream = (InputStream) stream;
			try {
				inputStream.close();
			} catch (IOException e) {
				Util.showErrorLog(e.getMessage());
			}
		} else if (stream instanceof OutputStream) {
			OutputStream outputStream = (OutputStream) stream;
			try {
				// Flushes first so that buffered bytes are written before the stream closes.
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				Util.showErrorLog(e.getMessage());
			}
		}
	}

	/**
	 * Creates a {@link String} from {@link InputStream} instance
	 * 
	 * @param stream
	 * @return data from Stream
	 */
	public static String readDataFromInputStream(InputStream stream) {

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

		StringBuilder stringBuilder = new StringBuilder();

		String lineFromServer;
		try {
			// readLine drops line terminators and none are added back, so the lines "a" and "b"
			// come out as "ab"; after an I/O error, whatever was read so far is returned.
			while ((lineFromServer = bufferedReader.readLine()) != null) {
				stringBuilder.append(lineFromServer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(stream);
			closeStream(bufferedReader);
		}
		return stringBuilder.toString();

	}

	/**
	 * Sends the GET method type request to the given url.
	 * 
	 * @param urlWithData
	 */
	public static void sendGetRequestToURL(final String urlWithData) {

		// The work runs on its own thread, so the method returns at once; the response is only
		// logged and never handed back to the caller.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				try {

					// Encode the url, keeping its reserved characters
					String urlToSend = Uri.encode(urlWithData, ALLOWED_URI_CHARS);

					Util.showLog("URL to Send: " + urlToSend);

					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet(urlToSend);

					// Make HTTP request
					HttpResponse response = client.execute(request);

					// Read server response
					InputStream inputStream = response.getEntity().getContent();

					String dataFromServer = readDataFromInputStream(inputStream);

					Util.showLog("Response From Server: " + dataFromServer);

				} catch (Exception e) {
					// Any failure, including a response with no entity, is only logged by its
					// message.
					Util.showErrorLog(e.getMessage());
				}
			}
		};

		new Thread(runnable).start();
	}
}
