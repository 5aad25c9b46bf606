/*
 * Stores and reads download records in the callshow_download table through a lazily created
 * singleton that holds one writable database from PlugDatabaseHelper. Callers insert a row from a
 * long list of fields, read the whole table as a cursor, or delete rows by pid. Exceptions are
 * printed and become a null cursor, a silent insert that adds nothing, or a false result.
 */
package com.mivinex.plug.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CallShowDownloadDao {

	private SQLiteDatabase db;
	private PlugDatabaseHelper helper;
	private static CallShowDownloadDao instance;

	private CallShowDownloadDao(final Context context) {
		helper = PlugDatabaseHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * The first caller's context builds the helper and database; later contexts are ignored.
	 */
	public static CallShowDownloadDao getInstance(final Context context) {
		if (instance == null)
			instance = new CallShowDownloadDao(context);

		return instance;
	}

	public final Cursor queryAll() {
		Cursor res = null;
		try {
			// Returns every column of every row; the caller must close the cursor, and null means
			// the query threw.
			res = db.query("callshow_download", null, null, null, null, null, null);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Each argument is stored in the column of the same name; the insert result is discarded, so a
	 * failed insert shows only as a missing row.
	 */
	public final void insert(final String backphone, final long bid, final int data_code, final long image_hv, final long image_lv, final long image_type, final String image_url,
			final String news_name, final int opt_type,  final String opt_url, final String phone, final String image_v, final long pid, final String picbegin, final String picend, final String repet, final String sign, final long sign_hv, final long sign_lv, final int img_site, final String thumb, final int port_type) {
		try {
			ContentValues cval = new ContentValues();
			cval.put("backphone", backphone);
			cval.put("bid", bid);
			cval.put("data_code", data_code);
			cval.put("image_hv", image_hv);
			cval.put("image_lv", image_lv);
			cval.put("image_type", image_type);
			cval.put("image_url", image_url);
			cval.put("news_name", news_name);
			cval.put("opt_type", opt_type);
			cval.put("opt_url", opt_url);
			cval.put("phone", phone);
			cval.put("image_v", image_v);
			cval.put("pid", pid);
			cval.put("picbegin", picbegin);
			cval.put("picend", picend);
			cval.put("repet", repet);
			cval.put("sign", sign);
			cval.put("sign_hv", sign_hv);
			cval.put("sign_lv", sign_lv);
			cval.put("img_site", img_site);
			cval.put("thumb", thumb);
			cval.put("port_type", port_type);

			db.insert("callshow_download", null, cval);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean deleteByPid(final long pid) {
		try {
			String where = "pid='" + pid + "'";
			// delete returns the count of removed rows, so true means at least one row had this
			// pid, while no match and an exception both give false.
			int num = db.delete("callshow_download", where, null);
			if (num > 0)
				return true;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
