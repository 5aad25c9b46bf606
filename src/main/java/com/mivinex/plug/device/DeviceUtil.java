package com.mivinex.plug.device;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts that the call-show library sends to its server or keeps beside its data.
 */
public final class DeviceUtil {

	/**
	 * Now in the given pattern. Null gives yyyyMMddHHmmss: digits only, so AdsDao can compare it
	 * unquoted against picbegin and picend.
	 */
	public static String formatNow(String pattern) {
		// Locale.US keeps the digits ASCII whatever the device locale. The default gives 14
		// digits, year first, so string order matches time order.
		return new SimpleDateFormat(pattern == null ? "yyyyMMddHHmmss" : pattern, Locale.US).format(new Date());
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when no SIM can be read; throws SecurityException without the phone-state
		// permission.
		return tm.getSubscriberId();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The screen's density bucket in dpi, e.g. 160, 240 or 320.
	 */
	public static int getScreenBucket(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The app's versionName, or "" when the package cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none, so callers get "" instead.
			return name == null ? "" : name;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The app's own folder where phoneState.ini lives.
	 */
	public static String getPhoneStatePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
