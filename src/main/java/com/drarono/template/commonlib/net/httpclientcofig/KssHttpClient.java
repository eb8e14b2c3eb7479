package com.drarono.template.commonlib.net.httpclientcofig;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient that all the app's org.apache.http requests share.
 */
public class KssHttpClient {

	private static final int CONNECTION_TIMEOUT = 20 * 1000;

	private static final int SO_TIMEOUT = 30 * 1000;

	private static final int MAX_CONNECTIONS = 10;

	private static HttpClient sClient;

	/**
	 * Created on first use and reused afterwards. Its connections are pooled, so several threads
	 * may use it at once. It follows the JVM's system properties, among them the proxy settings
	 * (http.proxyHost and http.proxyPort), which are read again for every request.
	 */
	public static synchronized HttpClient getReUsedInstance() {
		if (sClient == null) {
			// The app's servers are all plain http. Registering only "http" also keeps the
			// client off SSLConnectionSocketFactory, which cannot load next to the platform's
			// older org.apache.http.conn.ssl classes.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
			connectionManager.setMaxTotal(MAX_CONNECTIONS);
			connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(CONNECTION_TIMEOUT)
					.setSocketTimeout(SO_TIMEOUT)
					.build();
			sClient = HttpClientBuilder.create()
					.useSystemProperties()
					.setConnectionManager(connectionManager)
					.setDefaultRequestConfig(config)
					.build();
		}
		return sClient;
	}
}
