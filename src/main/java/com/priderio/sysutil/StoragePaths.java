/*
 * Holds fixed directory and page paths under the external storage root, all derived from rootDir.
 */
package com.priderio.sysutil;

public final class StoragePaths {
	/**
	 * Computed once at class load from the storage state at that moment, so later mount changes
	 * never reach any of these paths.
	 */
	public final static String rootDir = DeviceUtils.getExternalStoragePath();
	public final static String appDir = rootDir + "/aircable";
	public final static String thumbDir = appDir + "/thumb";
	public final static String webDir = appDir + "/web";
	public final static String uploadDir = appDir + "/upload";
	public final static String indexPath = webDir + "/html/index.html";
	public final static String viewPath = webDir + "/html/view.html";
}
