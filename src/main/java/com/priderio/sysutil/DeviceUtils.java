/*
 * Gathers small device and app queries behind static methods: the external storage location, a
 * change-sensitive file key, the first local IPv4 address, network and device-ID checks, and
 * launcher shortcut creation. Several methods take their context from AppContext.getInstance
 * rather than from a parameter. isFirstRun and hasVersionChanged share the private "config"
 * preferences file. Each of them writes its value back as it reads it, so its answer changes after
 * the first call.
 */
package com.priderio.sysutil;

import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priderio.aircable.AirCable;
import com.priderio.aircable.AppContext;
import com.priderio.aircable.R;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {

	private static final String tag = DeviceUtils.class.getSimpleName();
	
	/**
	 * Returns null unless the storage state is exactly mounted, so read-only media also yields
	 * null.
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory().toString() : null;
	}
	
	/**
	 * The key changes whenever the path, modification time or size changes; the text is hashed
	 * with String.hashCode and printed as unsigned hex with no leading zeros, so it has at most
	 * eight characters.
	 */
	public static String computeFileHash(File file) {
		String textToHash = file.getAbsolutePath() + file.lastModified() + file.length();
		return Integer.toHexString(textToHash.hashCode());
	}
	
	public static void openWifiSettings(Context context) {
		Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(i);
	}
	
	/**
	 * Walks interfaces and their addresses in the order the system enumerates them and returns the
	 * first IPv4 address that is not loopback; IPv6 addresses are skipped, and null comes back
	 * when none is found or enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> addrs = networkInterface.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}
	
	/**
	 * A null ID and an ID of fifteen zeros both count as having no device ID.
	 */
	public static boolean hasNoDeviceId(Context context) {
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = phone.getDeviceId();
		return id == null || id.equals("000000000000000");
	}

	/**
	 * Only a connected Wi-Fi network returns true; no active network, background data turned off,
	 * any mobile network and any other type all end in a false return.
	 */
	public static boolean isNetworkConnected() {
		Context context = AppContext.getInstance();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && cm.getBackgroundDataSetting()) {
			int type = info.getType();
			int subtype = info.getSubtype();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return info.isConnected();
			} else if (type == ConnectivityManager.TYPE_MOBILE
					&& subtype == TelephonyManager.NETWORK_TYPE_UMTS
					&& !telephonyManager.isNetworkRoaming()) {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * Reading the flag also clears it, so only the first call after the preferences are created
	 * returns true; commit writes synchronously before returning.
	 */
	public static boolean isFirstRun() {
		SharedPreferences config = AppContext.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean result = config.getBoolean("first_run", true);
		if (result) {
			config.edit().putBoolean("first_run", false).commit();
		}
		return result;
	}
	
	/**
	 * The stored default is empty, so the first call returns true and stores the version; later
	 * calls return true once per change of version name. If the version lookup fails and yields an
	 * empty name, no change is reported.
	 */
	public static boolean hasVersionChanged() {
		boolean isChanged = false;
		SharedPreferences config = AppContext.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
		String old = config.getString("app_version", "");
		String current = getAppVersionName();
		
		if (!old.equals(current)) {
			isChanged = true;
			config.edit().putString("app_version", current).commit();
		}
		
		return isChanged;
	}
	
	/**
	 * Returns an empty string rather than null when the package info cannot be found.
	 */
	public static String getAppVersionName() {
		String version = "";
		Context context = AppContext.getInstance();
		PackageManager pm = context.getPackageManager();
		try {
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Skips whole brands and models by case-insensitive substring match on Build.BRAND and
	 * Build.MODEL, then broadcasts the launcher install-shortcut action with the app name, logo
	 * and a launcher intent for AirCable.
	 */
	public static void createShortcut() {
        Context context = AppContext.getInstance();

        String brand = Build.BRAND;
        if (brand.toLowerCase().contains("oppo") || brand.toLowerCase().contains("xiaomi")) {
            return;
        }

        String model = Build.MODEL;
        if (model.toLowerCase().contains("c8500s") || model.toLowerCase().contains("amazon_e") || model.toLowerCase().contains("e15i")) {
        	return;
        }

        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(context, AirCable.class);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        ShortcutIconResource icon = ShortcutIconResource.fromContext(context, R.drawable.ic_logo);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // Asks the launcher not to add a second shortcut when one already exists.
        installIntent.putExtra("duplicate", false);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(installIntent);
    }

}
