/*
 * Looks up the native picture setting for a phone number in the native_pic table and falls back to
 * the row keyed "all" when the number has none. The result is always a fresh NativePicInfo, whose
 * fields stay null when neither lookup finds a row or the database call fails. Both cursors are
 * closed before returning.
 */
package com.mivinex.plug.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivinex.plug.model.NativePicInfo;

public final class NativePicDao {

	public static NativePicInfo queryNativePic(final Context context, final String phone) {
		Cursor cur = null;

		String key;

		// A null or empty phone is looked up directly as "all", so on a miss the fallback repeats
		// the same lookup.
		if(TextUtils.isEmpty(phone)) {
			key = "all";
		}else{
			key = phone;
		}
		String columns[] = null;
		String where = "native_pic_phone = ?";

		NativePicInfo info = new NativePicInfo();

		try {
			final SQLiteDatabase db = PlugDatabaseHelper.getInstance(context).getWritableDatabase();
			// The key is passed as a bound argument rather than spliced into the SQL text.
			cur = db.query("native_pic", columns, where, new String[] { key }, null, null, null);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		// Only the first matching row is used; when several rows share a phone, the order SQLite
		// returns decides which one.
		if (cur != null && cur.moveToFirst()) {
			info.setImgPathUrl(cur.getString(cur.getColumnIndex("native_imgpath_url")));
			info.setSign(cur.getString(cur.getColumnIndex("native_sign")));
			info.setPhone(cur.getString(cur.getColumnIndex("native_pic_phone")));
			info.setSettingTime(cur.getString(cur.getColumnIndex("native_setting_time")));
		}else{
			// 没有该号码的记录时，使用"all"的记录
			Cursor allCur = null;
			try{
				final SQLiteDatabase db = PlugDatabaseHelper.getInstance(context).getWritableDatabase();
				where = "native_pic_phone = 'all'";

				allCur = db.query("native_pic", columns, where, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(allCur != null && allCur.moveToFirst()) {
				info.setImgPathUrl(allCur.getString(allCur.getColumnIndex("native_imgpath_url")));
				info.setSign(allCur.getString(allCur.getColumnIndex("native_sign")));
				info.setPhone(allCur.getString(allCur.getColumnIndex("native_pic_phone")));
				info.setSettingTime(allCur.getString(allCur.getColumnIndex("native_setting_time")));
			}

			if(allCur != null && !allCur.isClosed())
				allCur.close();
		}

		// Runs after either branch, so the first cursor is closed whether or not the fallback was
		// needed.
		if (cur != null && !cur.isClosed()) cur.close();

		return info;
	}

}
