package com.priderio.sysutil;

/**
 * Paths under external storage, fixed once when the class loads. If storage is not mounted,
 * rootDir is null and every derived path begins with "null".
 */
public final class StoragePaths {
	public final static String rootDir = DeviceUtils.getExternalStoragePath();
	public final static String appDir = new StringBuilder(String.valueOf(rootDir)).append("/aircable").toString();
	public final static String thumbDir = new StringBuilder(String.valueOf(appDir)).append("/thumb").toString();
	public final static String webDir = new StringBuilder(String.valueOf(appDir)).append("/web").toString();
	public final static String uploadDir = new StringBuilder(String.valueOf(appDir)).append("/upload").toString();
	public final static String indexPath = new StringBuilder(String.valueOf(webDir)).append("/html/index.html").toString();
	public final static String viewPath = new StringBuilder(String.valueOf(webDir)).append("/html/view.html").toString();
}
