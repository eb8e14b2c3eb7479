package com.drarono.carhousekeeper.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET for the list downloads (news, videos, limits, violation cities). Blocking: call
 * it off the main thread.
 */
public class HttpManager {

	/**
	 * GETs url, with params (may be null) appended as URL-encoded query parameters and headers
	 * (may be null) sent as request headers, and returns the body as UTF-8 text. The timeouts are
	 * in milliseconds. A failed connection or a status of 300 or above throws IOException.
	 */
	public static String getRequest(String url, Map<String, String> params,
			Map<String, String> headers, int connectTimeout, int readTimeout) throws IOException {
		StringBuilder fullUrl = new StringBuilder(url);
		if (params != null) {
			char separator = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				fullUrl.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				separator = '&';
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
