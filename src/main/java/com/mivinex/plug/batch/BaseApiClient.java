package com.mivinex.plug.batch;

import android.content.Context;

import com.mivinex.plug.device.DeviceUtil;

/**
 * What every call-show API request carries: the subscriber id, the client info string and the
 * API host.
 */
public class BaseApiClient {

	/**
	 * The same API host as RecommendClient's user check. Runs and tests reach it through the JVM's
	 * proxy properties.
	 */
	static final String API_HOST = "http://api.example";

	public String getImsi(Context context) {
		return DeviceUtil.getSubscriberId(context);
	}

	/**
	 * VN joined with '#': 3, OS version, screen bucket, 0, then the app version with its dots
	 * turned into '#', as RecommendClient builds it.
	 */
	public String getClientInfo(Context context) {
		// Example: app version 2.1.0 on OS 4.4 at 240 dpi gives 3#4.4#240#0#2#1#0. Only the app
		// version loses its dots, and an unreadable version leaves a trailing '#'.
		return String.format("%s#%s#%d#0#%s", 3, DeviceUtil.getOsVersion(), DeviceUtil.getScreenBucket(context),
				DeviceUtil.getAppVersionName(context).replace(".", "#"));
	}

	public String buildUrl(String path) {
		return API_HOST + path;
	}
}
