/*
 * Reads and deletes rows of the position_info table and offers an insert, all through a lazily
 * created singleton that holds one writable database from PlugDatabaseHelper. Every method is
 * synchronized on the instance and prints exceptions instead of throwing them, returning null or
 * false where a result is expected.
 */
package com.mivinex.plug.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PositionDao {

	private SQLiteDatabase db;
	private PlugDatabaseHelper helper;
	private static PositionDao instance;


	private PositionDao(final Context context) {
		helper = PlugDatabaseHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	public static PositionDao getInstance(final Context context) {
		if (instance == null)
			instance = new PositionDao(context);

		return instance;
	}

	/**
	 * position is an int, so concatenating it gives plain SQL such as position=3; the caller owns
	 * the returned cursor and must close it, and null means the query threw.
	 */
	public final synchronized Cursor queryByPosition(final int position) {
		Cursor res = null;
		try {
			String where = "position=" + position;
			res = db.query("position_info", null, where, null, null, null, null);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	 /**
	  * 根据Pid来删除数据库中对应条目
	  * @param pid
	  */
	public final synchronized void deleteByPid(final long pid) {
		try {
			// Removes every row with this pid; the outcome is not reported.
			String where = "pid='" + pid + "'";
			db.delete("position_info", where, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入一条记录.
	 * @param backphone
	 * @param image_hv
	 * @param image_lv
	 * @param image_url
	 * @param opturl
	 * @param phone
	 * @param pic_path
	 * @param image_v
	 * @param pid
	 * @param sign
	 * @param sign_hv
	 * @param sign_lv
	 * @param thumb
	 * @param thumb_path
	 * @return
	 */
	public final synchronized boolean insert(final String backphone, final long image_hv, final long image_lv, final String image_url, final String opturl, final String phone, final String pic_path
			, final String image_v, final long pid, final String sign, final long sign_hv, final long sign_lv, final String thumb, final String thumb_path) {
		try {
			ContentValues cval = new ContentValues();
			cval.put("backphone", backphone);
			cval.put("image_hv", image_hv);
			cval.put("image_lv", image_lv);
			cval.put("image_url", image_url);
			cval.put("opturl", opturl);
			cval.put("phone", phone);
			// The pic_path argument is stored under the image_path column, while every other
			// argument keeps its own name; sign_hv comes before sign_lv here, the opposite order
			// to PeopleDao.insert.
			cval.put("image_path", pic_path);
			cval.put("image_v", image_v);
			cval.put("pid", pid);
			cval.put("sign", sign);
			cval.put("sign_hv", sign_hv);
			cval.put("sign_lv", sign_lv);
			cval.put("thumb", thumb);
			cval.put("thumb_path", thumb_path);

			// Any row id of 0 or more counts as success; -1 or an exception gives false.
			if (db.insert("people_info", null, cval) > -1)
				return true;
			else
				return false;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
