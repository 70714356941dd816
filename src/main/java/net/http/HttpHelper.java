/*
 * Small HTTP client built on HttpURLConnection. openConnection sets the timeouts and the user
 * agent, and openPostConnection adds the JSON POST settings. writeBody sends a fixed-length UTF-8
 * body, while readJson and readBody read and parse the reply. postJson and fetchJson chain these
 * steps and always disconnect in finally; exchangeJson builds a small request object for postJson.
 * Each call opens its own connection, and none is shared.
 */
package net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain JSON over HttpURLConnection. No method throws a checked exception; a failure gives null
 * (or false), and the JSON methods block, so they are called from worker threads.
 */
public class HttpHelper {

	/**
	 * In milliseconds: 15 s to connect and 30 s to wait for data, so a hung server fails the call
	 * instead of blocking forever.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * A null value gives "", so a missing exception message still yields a non-null result.
	 */
	public static String urlEncode(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not reached in practice.
			return "";
		}
	}

	/**
	 * Fire-and-forget GET on its own thread; the response is read and dropped, and any failure is
	 * ignored.
	 */
	public static void fetchInBackground(final String url, final String userAgent) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = openConnection(url, userAgent);
					// getResponseCode sends the request, and reading the body drains the response
					// before disconnect.
					conn.getResponseCode();
					readBody(conn);
				} catch (Exception ignore) {
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		});
		// A daemon thread does not keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * -1 without a connected active network, else NetworkInfo.getType(): 0 mobile, 1 Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return -1;
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		// Any other transport gives its own ConnectivityManager TYPE_ value.
		return info.getType();
	}

	/**
	 * Posts {serviceMethod, packageName} and returns the server's request object (it carries the
	 * "nonce"), or null.
	 */
	public static JSONObject exchangeJson(String url, String serviceMethod, String packageName, String userAgent) {
		try {
			JSONObject request = new JSONObject();
			request.put("serviceMethod", serviceMethod);
			request.put("packageName", packageName);
			// A null serviceMethod or packageName leaves its key out, since JSONObject.put with a
			// null value removes the key.
			return postJson(url, request, userAgent);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Posts body as JSON and returns the parsed reply, or null when anything fails or the status is
	 * not 200.
	 */
	public static JSONObject postJson(String url, JSONObject body, String userAgent) {
		HttpURLConnection conn = openPostConnection(url, userAgent);
		if (conn == null)
			return null;
		try {
			writeBody(conn, body);
			return readJson(conn);
		} catch (Exception e) {
			return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * True only when the response echoes the request's nonce. userAgent is not used.
	 */
	public static boolean verifyResponse(JSONObject request, JSONObject response, String userAgent) {
		if (request == null || response == null)
			return false;
		// Example: nonce "ab" in both objects gives true; a request without a nonce, or a response
		// with "ac" or none, gives false.
		String nonce = request.optString("nonce", null);
		return nonce != null && nonce.equals(response.optString("nonce", null));
	}

	/**
	 * GET that parses the reply as a JSON object, or null when anything fails or the status is not
	 * 200.
	 */
	public static JSONObject fetchJson(String url, String userAgent) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, userAgent);
			return readJson(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * A connection set up for a JSON POST and not yet connected, or null.
	 */
	public static HttpURLConnection openPostConnection(String url, String userAgent) {
		try {
			HttpURLConnection conn = openConnection(url, userAgent);
			// These settings must be made before the connection is used, which is why this returns
			// a connection that is not yet connected.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			// setDefaultUseCaches changes the default for every URLConnection created later, not
			// just this one.
			conn.setDefaultUseCaches(false);
			return conn;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the JSON as the UTF-8 body. A write failure is not thrown here; the connection reports
	 * it at getResponseCode.
	 */
	public static void sendJsonBody(HttpURLConnection conn, JSONObject body, String userAgent) {
		try {
			writeBody(conn, body);
		} catch (IOException ignore) {
		}
	}

	private static HttpURLConnection openConnection(String url, String userAgent) throws IOException {
		// openConnection only creates the object; the network connection is made on the first
		// getOutputStream or getResponseCode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (userAgent != null)
			conn.setRequestProperty("User-Agent", userAgent);
		return conn;
	}

	private static void writeBody(HttpURLConnection conn, JSONObject body) throws IOException {
		// The length is counted in encoded bytes, not chars: "é" is one char but two bytes.
		byte[] bytes = body.toString().getBytes("UTF-8");
		// Must come before getOutputStream; it sends a Content-Length header and streams without
		// buffering the body.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(bytes);
			os.flush();
		} finally {
			os.close();
		}
	}

	private static JSONObject readJson(HttpURLConnection conn) throws IOException, JSONException {
		// Any status other than 200, including 201 or 204, yields null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		// A body that is not a JSON object throws JSONException, which callers turn into null.
		return new JSONObject(readBody(conn));
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// For an error status, getInputStream throws IOException instead of returning the error
		// body.
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int read;
			while ((read = is.read(buf)) != -1)
				out.write(buf, 0, read);
			// Decodes as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
