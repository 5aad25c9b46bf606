/*
 * Produces cached square JPEG thumbnails for image files and lists the image folders and images
 * that the media store knows about. getThumbnail first asks the media store for a prebuilt mini
 * thumbnail and decodes the full image only when that fails. It then crops the bitmap to a
 * centered square and writes it through saveBitmap. Folder listing checks media store paths
 * against StoragePaths so that the app's own thumbnail and web directories are left out, and
 * listImages orders files newest first with LastModifiedComparator.
 */
package com.priderio.sysutil;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;

import com.priderio.aircable.AppContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GalleryHelper {
	
	private static final String tag = GalleryHelper.class.getSimpleName();
	
	// Sample size that keeps the shorter side at about 150 pixels or more
	private static int calcSampleSize(int width, int height) {
		// For 1024x768 this gives min(6, 5) = 5; an image under 150 pixels on a side gives 0,
		// which the decoder treats like 1, meaning no subsampling.
		return Math.min(width / 150, height / 150);
	}
	
	/**
	 * Returns the first match in listFiles order, which is not sorted, or null when the directory
	 * cannot be listed. The regex is case-sensitive, so ".JPG" is not matched.
	 */
	public static File findFirstImage(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			if (f.getName().matches(".*\\.(jpg|png|bmp|gif)")) {
				return f;
			}
		}
		return null;
	}
	
	private static File saveBitmap(File file, Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		try {
			// An existing file is returned as it is, without being rewritten, so an older cached
			// thumbnail wins.
			if (!file.exists()) {
				file.createNewFile();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// Always JPEG at quality 90, whatever the source format.
					bmp.compress(CompressFormat.JPEG, 90, os);
					os.flush();
				} finally {
					os.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file would later pass for a cached thumbnail.
			file.delete();
			file = null;
		}
		
		return file;
	}
	
	/**
	 * When the thumbnail file already exists it is returned with no decoding; otherwise the result
	 * is the newly written file, or null if no bitmap could be made or saving failed.
	 */
	public static File getThumbnail(File fromImage, File toThumb) {
		if (!fromImage.exists()) {
			return null;
		}
		
		if (!toThumb.exists()) {
			String fullsizePath = fromImage.getAbsolutePath();
			Bitmap bmp = null;
			
			Logger.debug(tag, "getThumbFromMediaStore()");
			ContentResolver cr = AppContext.getInstance().getContentResolver();
			long val = -1;
			// Finds the media store row whose data path equals the full-size path; -1 means the
			// image is not indexed.
			Cursor c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[]{MediaColumns._ID}, MediaColumns.DATA + "=?", new String[]{fullsizePath}, null);
			if (c != null && c.moveToFirst()) {
				val = c.getLong(0);
			}
			if (c != null) {
				c.close();
			}
			
			if (val != -1) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample size can be chosen
				// before the real decode.
				options.inJustDecodeBounds = true;
				Thumbnails.getThumbnail(cr, val, Thumbnails.MINI_KIND, options);
				options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight);
				options.inJustDecodeBounds = false;
				bmp = Thumbnails.getThumbnail(cr, val, Thumbnails.MINI_KIND, options);
			}
			
			// Generate thumbnail
			if (bmp == null) {
				Logger.debug(tag, "getThumbFromImageFile()");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				bmp = BitmapFactory.decodeFile(fullsizePath, options);
				options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight);
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(fullsizePath, options);
			}
			
			// Crop to a centered square
			Bitmap squareBmp = null;
			if (bmp != null) {
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				int x = 0;
				int y = 0;
				
				// For a 300x200 bitmap this sets x to 50 and width to 200, which cuts out the
				// 200x200 middle.
				if (width < height) {
					y = (height - width) / 2;
					height = width;
				} else {
					x = (width - height) / 2;
					width = height;
				}

				// Width and height are equal here, so passing them in swapped order still gives
				// the square.
				squareBmp = Bitmap.createBitmap(bmp, x, y, height, width);
			}
			
			toThumb = saveBitmap(toThumb, squareBmp);
		}
		
		return toThumb;
	}
	
	public static List<File> listImageFolders() {
		List<File> folders = new ArrayList<File>();
		Set<String> paths = new HashSet<String>();
		
		ContentResolver cr = AppContext.getInstance().getContentResolver();
		// Rows arrive ordered by bucket, and the set keeps only the first file seen per folder, so
		// folders come out in that order without repeats.
		Cursor c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[]{MediaColumns.DATA}, null, null, "bucket_id");
		
		if (c != null && c.moveToFirst()) {
			int colIndex = c.getColumnIndex(MediaColumns.DATA);
			
			do {
				String filePath = c.getString(colIndex);
				if (filePath == null) {
					continue;
				}
				
				File file = new File(filePath);
				// Only existing regular files below the external storage root count; rows for
				// files that are gone are dropped.
				if (file.exists() && file.isFile() && file.getAbsolutePath().startsWith(StoragePaths.rootDir)) {
					
					// Check folder path
					File dir = file.getParentFile();
					boolean valid = true;
					if (dir.isHidden()) {
						valid = false;
					} else {
						String path = dir.getAbsolutePath();
						// A dot or underscore anywhere in the folder path excludes it, as do the
						// storage root itself and the app's thumbnail and web directories.
						if (path.contains(".") || path.contains("_")
								|| path.equals(StoragePaths.rootDir) || path.contains(StoragePaths.thumbDir) || path.contains(StoragePaths.webDir)) {
							valid = false;
						}
					}
					
					if (valid) {
						String path = dir.getAbsolutePath();
						if (!paths.contains(path)) {
							paths.add(path);
							folders.add(dir);
						}
					}
					
				}
			} while (c.moveToNext());
		}
		
		paths.clear();
		if (c != null) {
			c.close();
		}
		
		return folders;
	}
	
	/**
	 * Returns null for a missing directory; matching uses the same case-sensitive extension
	 * pattern as findFirstImage.
	 */
	public static List<File> listImages(File directory) {
		if (!directory.exists()) {
			return null;
		}
		
		List<File> images = new ArrayList<File>();
		for (File f : directory.listFiles()) {
			if (f.getName().matches(".*\\.(jpg|png|bmp|gif)")) {
				images.add(f);
			}
		}
		Collections.sort(images, new LastModifiedComparator());
		return images;
	}

}
