package com.mivinex.plug.batch;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Builds the HTTP client for the call-show API. It honours the JVM's proxy properties
 * (http.proxyHost, http.proxyPort), which is how runs and tests point the fixed API host at a
 * server on this machine.
 */
public final class HttpClientFactory {

	/**
	 * The context is accepted for callers that have one; the client does not depend on it.
	 */
	public static HttpClient createClient(Context context) {
		return HttpClientBuilder.create().useSystemProperties().build();
	}
}
