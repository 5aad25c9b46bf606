/*
 * Writes byte ranges to uniquely named files, copies bundled web assets under the app's web
 * directory, deletes directory trees and reads text files. saveFile and copyAssetsToWeb both
 * create missing directories through ensureDirectory. listAssetPaths produces the relative asset
 * paths that copyAssetsToWeb expects.
 */
package com.priderio.sysutil;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import com.priderio.aircable.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {
	
	private static final String tag = FileHelper.class.getSimpleName();
	
	/**
	 * Returns the absolute path written, "" when size is not positive or writing fails, and null
	 * when the directory cannot be made.
	 */
	public static String saveFile(String filePath, String originalName, byte[] data, int offset, int size) {
		String path = "";
		if (size > 0) {
			try {
				File dir = new File(filePath);
				if (ensureDirectory(dir)) {
					// Strips any directory part of the supplied name, so "a/b\\c.txt" becomes
					// "c.txt".
					originalName = baseName(originalName);
					File file = new File(dir, originalName);
					if (file.exists()) {
						// On a name clash the current millisecond time goes before the extension:
						// "photo.jpg" becomes "photo_<millis>.jpg", and "notes", which has no dot,
						// becomes "notes_<millis>".
						int idx = originalName.lastIndexOf(".");
						if (idx < 0) {
							idx = originalName.length();
						}
						String uniqueName = originalName.substring(0, idx) + "_" + System.currentTimeMillis() + originalName.substring(idx);
						file = new File(dir, uniqueName);
					}
					
					OutputStream os = new FileOutputStream(file);
					try {
						os.write(data, offset, size);
					} finally {
						os.close();
					}
					path = file.getAbsolutePath();
					
					// Tells the media scanner about the new file so the system media index picks
					// it up.
					Uri uri = Uri.parse("file://" + path);
					Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					AppContext.getInstance().sendBroadcast(i);
				} else {
					path = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return path;
	}
	
	public static List<String> listAssetPaths() {
		List<String> files = new ArrayList<String>();
		String[] dirs = "css,images,js,html".split(",");
		for (String dir : dirs) {
			files.addAll(listAssetsUnder(dir));
		}
		return files;
	}
	
	/**
	 * Entries whose names contain a dot are taken as files and the others as subdirectories, which
	 * are listed recursively; results read like "css/site.css".
	 */
	private static List<String> listAssetsUnder(String dir) {
		List<String> files = new ArrayList<String>();
		try {
			String[] paths = AppContext.getInstance().getAssets().list(dir);
			for (String path : paths) {
				if (path.contains(".")) {
					files.add(dir + "/" + path);
				} else {
					files.addAll(listAssetsUnder(dir + "/" + path));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}
	
	/**
	 * Children are removed before their parent, since deleting a directory fails while it still
	 * holds entries.
	 */
	public static void deleteRecursively(File rootDir) {
		if (!rootDir.exists()) {
			return;
		}
		
		for (File f : rootDir.listFiles()) {
			if (f.isDirectory()) {
				deleteRecursively(f);
			}
			f.delete();
		}
		rootDir.delete();
	}
	
	/**
	 * Each relative asset path is copied to the same relative path under the web directory; an
	 * IOException stops the whole loop, so later files are not copied.
	 */
	public static void copyAssetsToWeb(List<String> files) {
		AssetManager am = AppContext.getInstance().getAssets();
		byte[] buffer = new byte[1024];
		int length = 0;
		try {
			for (String filePath : files) {
				File file = new File(StoragePaths.webDir + "/" + filePath);
				if (ensureDirectory(file.getParentFile())) {
					OutputStream os = new FileOutputStream(file);
					try {
						InputStream is = am.open(filePath);
						try {
							while ((length = is.read(buffer)) > 0) {
								os.write(buffer, 0, length);
							}
						} finally {
							is.close();
						}
					} finally {
						os.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for a missing file and "" when reading fails; every line, the last included,
	 * gets a trailing newline, and bytes are decoded with the platform default charset.
	 */
	public static String readFileText(File file) {
		if (!file.exists()) {
			return null;
		}
		
		String text = "";
		try {
			InputStream is = new FileInputStream(file);
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String tmp;
				while ((tmp = reader.readLine()) != null) {
					text += tmp;
					text += "\n";
				}
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return text;
	}
	
	private static boolean ensureDirectory(File dir) {
		// Returns false when something that is not a directory sits at the path, since mkdirs then
		// fails.
		return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
	}
	
	private static String baseName(String name) {
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(cut + 1);
		return (base.equals(".") || base.equals("..")) ? "" : base;
	}
	
}
