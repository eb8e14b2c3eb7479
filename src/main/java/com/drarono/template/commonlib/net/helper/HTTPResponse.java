package com.drarono.template.commonlib.net.helper;

import java.util.Map;

/**
 * Types that describe a request made through HTTPUtility.
 */
public class HTTPResponse {

	public enum HttpMethod {
		GET
	}

	/**
	 * One request: host and path of the URL, its query parameters, whether it is OAuth-signed,
	 * and the HTTP method. The app only makes unsigned GETs, which is what HTTPUtility sends.
	 */
	public static class OauthParams {

		private final String host;
		private final String path;
		private final Map<String, String> params;
		private final boolean needOauth;
		private final HttpMethod method;

		public OauthParams(String host, String path, Map<String, String> params,
				boolean needOauth, HttpMethod method) {
			this.host = host;
			this.path = path;
			this.params = params;
			this.needOauth = needOauth;
			this.method = method;
		}

		public String getHost() {
			return host;
		}

		public String getPath() {
			return path;
		}

		public Map<String, String> getParams() {
			return params;
		}
	}
}
