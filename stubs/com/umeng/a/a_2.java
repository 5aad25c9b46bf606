package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK that AirCable calls (a service that is not rebuilt here). It
 * only logs each call and sends nothing anywhere.
 */
public final class a_2 {
	private static final String TAG = "AnalyticsStandIn";

	/** Called from onPause. */
	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** Called from onResume. */
	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** Called once from onCreate. */
	public static void c(Context context) {
		Log.d(TAG, "start " + context.getPackageName());
	}
}
