package com.umeng.b;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update SDK that AirCable calls on start (a service that is not rebuilt here).
 * It checks nothing remotely and never offers an update.
 */
public final class b {
	public static void a(Context context) {
		Log.d("UpdateStandIn", "no update check for " + context.getPackageName());
	}
}
