package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks. It
 * answers queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI with the _id and _data of the
 * image files found under external storage at query time, honouring the projection and a
 * "_data=?" selection. It holds no thumbnails, so MediaStore thumbnail requests give null.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
			return null;
		}
		String[] columns = projection != null ? projection : new String[] { "_id", "_data" };
		String wanted = "_data=?".equals(selection == null ? null : selection.replace(" ", ""))
				&& selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;

		List<File> images = new ArrayList<File>();
		collectImages(Environment.getExternalStorageDirectory(), images);

		MatrixCursor cursor = new MatrixCursor(columns);
		// Here _id is the file's position in this scan plus one, so it can shift between queries,
		// unlike the real provider's stored row ids.
		for (int id = 0; id < images.size(); id++) {
			String path = images.get(id).getAbsolutePath();
			if (wanted != null && !wanted.equals(path)) {
				continue;
			}
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = "_id".equals(columns[i]) ? Long.valueOf(id + 1) : "_data".equals(columns[i]) ? path : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static void collectImages(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory()) {
				collectImages(f, out);
			} else if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|bmp|gif)")) {
				out.add(f);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
