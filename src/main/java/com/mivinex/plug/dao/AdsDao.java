/*
 * Wraps the ads_info table of the shared plug database behind a lazily created singleton that
 * keeps one writable SQLiteDatabase from PlugDatabaseHelper. Callers insert ad rows, fetch the
 * rows for a position whose picbegin to picend window covers the current time, and delete rows by
 * pid. Every method is synchronized on the one instance, and exceptions are printed and turned
 * into a null cursor or false instead of being thrown.
 */
package com.mivinex.plug.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivinex.plug.device.DeviceUtil;

public final class AdsDao {

	/**
	 * Opened once in the constructor and reused by every call; nothing in this class closes it.
	 */
	private SQLiteDatabase db;
	private PlugDatabaseHelper helper;
	private static AdsDao instance;

	private AdsDao(final Context context) {
		helper = PlugDatabaseHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}
	/**
	 * The helper and database are built from the first caller's context; contexts passed on later
	 * calls are ignored.
	 */
	public static AdsDao getInstance(final Context context) {
		if (instance == null)
			instance = new AdsDao(context);
		return instance;
	}

	/**
	 *  根据位置来查询当前时间有效的广告图片数据.
	 * @param position
	 * @return
	 */
	public final synchronized Cursor queryByPosition(final int position)
	{
		Cursor res = null;
		try
		{
			String time = DeviceUtil.formatNow(null);
			// The same timestamp string bounds both ends, so a row matches only when its picbegin
			// is at or before now and its picend is at or after now.
			String where = "position=" + position + " and picbegin<=" + time + " and picend>=" + time;

			// The caller owns the returned cursor and must close it; null means the query threw.
			res = db.query("ads_info", null, where, null, null, null, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据pid删除对应的条目
	 * @param pid
	 */
	public final synchronized void deleteByPid(final long pid) {
		try {
			// Removes every row carrying this pid, not just one, and reports nothing about how
			// many matched.
			String where = "pid='" + pid + "'";
			db.delete("ads_info", where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入广告数据库操作方法.
	 * @param backphone
	 * @param image_url
	 * @param opturl
	 * @param phone
	 * @param pic_path
	 * @param pid
	 * @param position
	 * @param picbegin
	 * @param picend
	 * @param repet
	 * @param sign
	 * @param thumb
	 * @param thumb_path
	 * @return
	 */
	public final synchronized boolean insertAd(final String backphone, final String image_url, final String opturl, final String phone
			, final String pic_path, final long pid, final int position, final String picbegin, final String picend
			, final String repet, final String sign, final String thumb, final String thumb_path)
	{
		try {
			ContentValues cval = new ContentValues();
			cval.put("phone", phone);
			cval.put("sign", sign);
			cval.put("thumb", thumb);
			cval.put("image_url", image_url);
			cval.put("pid", pid);
			cval.put("position", position);
			cval.put("opturl", opturl);
			cval.put("backphone", backphone);
			cval.put("thumb_path", thumb_path);
			cval.put("pic_path", pic_path);
			cval.put("picbegin", picbegin);
			cval.put("picend", picend);
			cval.put("repet", repet);

			// insert returns the new row id or -1, so any id of 0 or more counts as success.
			if (db.insert("ads_info", null, cval) > -1)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
