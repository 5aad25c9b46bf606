/*
 * Keeps per-phone records in the people_info table behind a lazily created singleton that shares
 * one writable database from PlugDatabaseHelper. A row is inserted with its image and sign version
 * numbers, then single columns are read back by phone, each getter running its own query on the
 * first matching row and closing its cursor. deleteByPhone removes every row for a number. Every
 * method is synchronized on the instance, and errors are printed and yield 0, false or null.
 */
package com.mivinex.plug.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PeopleDao {

	private SQLiteDatabase db;
	private PlugDatabaseHelper helper;
	private static PeopleDao instance;


	private PeopleDao(final Context context) {
		helper = PlugDatabaseHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	public static PeopleDao getInstance(final Context context) {
		if (instance == null)
			instance = new PeopleDao(context);

		return instance;
	}

	public final synchronized Cursor queryByPhone(final String phone) {
		Cursor res = null;
		try {
			String where = "phone=?";
			// String.valueOf turns a null phone into the text "null", so the query then looks for
			// that four-letter string instead of failing; the caller must close the returned
			// cursor.
			res = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Here sign_lv comes before sign_hv in the parameter list, the reverse of the image pair's
	 * order, so callers must follow this method's own order.
	 */
	public final synchronized boolean insert(final String backphone, final long image_hv, final long image_lv, final String image_url, final String opturl, final String phone, final String image_path
			, final String image_v, final long pid, final String sign, final long sign_lv, final long sign_hv, final String thumb, final String thumb_path) {
		try {
			ContentValues cval = new ContentValues();
			cval.put("backphone", backphone);
			cval.put("image_hv", image_hv);
			cval.put("image_lv", image_lv);
			cval.put("image_url", image_url);
			cval.put("opturl", opturl);
			cval.put("phone", phone);
			cval.put("image_path", image_path);
			cval.put("image_v", image_v);
			cval.put("pid", pid);
			cval.put("sign", sign);
			cval.put("sign_hv", sign_hv);
			cval.put("sign_lv", sign_lv);
			cval.put("thumb", thumb);
			cval.put("thumb_path", thumb_path);

			// insert returns -1 on failure, so any row id, including 0, counts as success.
			if (db.insert("people_info", null, cval) > -1)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 when no row exists or on error. pid is read back as the long it is inserted as.
	 */
	public final synchronized long getPid(final String phone) {

		Cursor cursor = null;
		long pid = 0;

		try {
			String where = "phone=?";
			cursor = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);
			if(cursor != null && cursor.moveToFirst())
				pid = cursor.getLong(cursor.getColumnIndex("pid"));

			if(cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pid;
	}

	public final synchronized int getImageHv(final String phone) {
		Cursor cursor = null;
		int image_hv = 0;
		try {
			String where = "phone=?";
			cursor = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);
			if(cursor != null && cursor.moveToFirst())
				image_hv = cursor.getInt(cursor.getColumnIndex("image_hv"));

			if(cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image_hv;
	}
	public final synchronized int getImageLv(final String phone) {

		Cursor cursor = null;
		int image_lv = 0;

		try {
			String where = "phone=?";
			cursor = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);

			if(cursor != null && cursor.moveToFirst())
				image_lv = cursor.getInt(cursor.getColumnIndex("image_lv"));

			if(cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image_lv;
	}




	public final synchronized int getSignHv(final String phone) {
		Cursor cursor = null;
		int sign_hv = 0;
		try {
			String where = "phone=?";
			cursor = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);
			if(cursor != null && cursor.moveToFirst())
				sign_hv = cursor.getInt(cursor.getColumnIndex("sign_hv"));

			if(cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sign_hv;
	}

	public final synchronized int getSignLv(final String phone) {
		Cursor cursor = null;
		int sign_lv = 0;

		try {
			String where = "phone=?";
			cursor = db.query("people_info", null, where, new String[] { String.valueOf(phone) }, null, null, null);

			if(cursor != null && cursor.moveToFirst())
				sign_lv = cursor.getInt(cursor.getColumnIndex("sign_lv"));

			if(cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sign_lv;
	}

	public final synchronized void deleteByPhone(final String phone) {
		try {
			String where = "phone=?";

			// Deletes every row for the phone and does not report whether any matched.
			db.delete("people_info", where, new String[] { String.valueOf(phone) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
