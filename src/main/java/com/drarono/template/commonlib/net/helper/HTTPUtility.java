package com.drarono.template.commonlib.net.helper;

import com.drarono.template.commonlib.json.JsonParser;
import com.drarono.template.commonlib.net.httpclientcofig.KssHttpClient;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Runs an OauthParams request on the shared client and parses the body. Blocking: call it off
 * the main thread.
 */
public class HTTPUtility {

	/**
	 * Sends a GET of http://host/path?k1=v1&k2=v2 (values URL-encoded in UTF-8, in the map's
	 * order) and returns what parser makes of the UTF-8 body. A status of 300 or above throws
	 * HttpResponseException; an empty body returns null without calling the parser.
	 */
	public static <T> T doRequest(HTTPResponse.OauthParams op, JsonParser<T> parser)
			throws Exception {
		HttpGet httpGet = new HttpGet(buildUrl(op));
		HttpResponse response = KssHttpClient.getReUsedInstance().execute(httpGet);

		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		// The body is read before the status is checked, so the connection goes back to the pool.
		String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
		if (status.getStatusCode() >= 300) {
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		}
		if (body == null || body.length() == 0 || parser == null) {
			return null;
		}
		return parser.parseJsonToResult(body);
	}

	private static String buildUrl(HTTPResponse.OauthParams op) throws Exception {
		StringBuilder url = new StringBuilder("http://").append(op.getHost()).append(op.getPath());
		Map<String, String> params = op.getParams();
		if (params != null && !params.isEmpty()) {
			char separator = '?';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() != null ? entry.getValue() : "";
				url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			}
		}
		return url.toString();
	}
}
