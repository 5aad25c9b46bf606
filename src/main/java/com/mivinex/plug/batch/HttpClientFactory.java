package com.mivinex.plug.batch;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Builds the HTTP client for the call-show API. It honours the JVM's proxy properties
 * (http.proxyHost, http.proxyPort), which is how runs and tests point the fixed API host at a
 * server on this machine.
 */
public final class HttpClientFactory {

	/**
	 * The context is accepted for callers that have one; the client does not depend on it. The
	 * API is plain http, so only that scheme is registered: the platform ships older
	 * org.apache.http.conn.ssl classes that the library's TLS factory cannot load beside.
	 */
	public static HttpClient createClient(Context context) {
		// A new client with its own single-connection manager is built on every call.
		// useSystemProperties is what makes http.proxyHost and http.proxyPort apply, and an https
		// URL fails because no such scheme is registered.
		return HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}
}
