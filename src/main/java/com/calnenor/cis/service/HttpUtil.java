package com.calnenor.cis.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The one HTTP helper of the services: POSTs the arguments as form fields to
 * server/Service/method and returns the reply body, or "" when the call fails.
 */
public class HttpUtil {

	/** The backend's address, read from the string resource server_url at the application's start. */
	public static String server = "";

	/**
	 * namesAndValues alternates field name and value, and a trailing name without a value is
	 * dropped. Names go in as they are, and values are URL-encoded as UTF-8, with null sent as
	 * empty. Example: ("a", 1, "b", null) gives a=1&b=.
	 */
	public static String post(String service, String method, Object... namesAndValues) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				Object value = namesAndValues[i + 1];
				form.append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
			// A server ending in a slash gives two slashes in a row in the path.
			conn = (HttpURLConnection) new URL(server + "/" + service + "/" + method).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For a status of 400 or more this throws, so error replies also come back as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Every failure, a bad server address included, gives "", and the caller cannot tell
			// it from an empty reply.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
