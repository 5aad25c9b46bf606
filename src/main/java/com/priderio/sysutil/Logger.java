package com.priderio.sysutil;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the app's classes.
 */
public final class Logger {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	/**
	 * Logs at debug level, while debug() below logs at the lower verbose level.
	 */
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Verbose tracing of internal steps, such as which thumbnail source is tried.
	 */
	public static void debug(String tag, String message) {
		Log.v(tag, message);
	}
}
