/*
 * Counts user actions in the userlog table, one counter per name and type pair, through a lazily
 * created singleton that keeps the first caller's context and one writable database. record reads
 * the current value through queryValue, adds one and inserts the new row. queryAll exposes each
 * row's name, value, type and data_type, and clear empties the table.
 */
package com.mivinex.plug.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 记录用户的一些操作
 *
 */
public final class UserLogDao {

	private SQLiteDatabase db;
	private static UserLogDao instance;
	/**
	 * Shared projection for queryAll and queryValue; queryValue relies on "value" being among
	 * these columns.
	 */
	final String columns[] = {"name", "value", "type", "data_type"};
	private Context context;

	private UserLogDao(final Context context) {
		this.context = context;
		db = PlugDatabaseHelper.getInstance(this.context).getWritableDatabase();
	}

	/**
	 * 单例模式获得该DAO实例
	 * @param context
	 * @return
	 */
	public static UserLogDao getInstance(final Context context) {
		if (instance == null)
			instance = new UserLogDao(context);
		return instance;
	}

	public final void clear() {
		try {
			db.delete("userlog", null, null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void record(final String name, final int type,  final int data_type) {
		// A null or empty name is ignored, so it never creates a counter.
		if(name == null || name.length() <= 0) return;

		// Each call writes the previous count plus one. UNIQUE (name, type) ON CONFLICT REPLACE
		// swaps that row for the old one, so queryValue always reads the latest count.
		int last_value = queryValue(name, type);
		// With no row yet queryValue gives 0, so the first record writes 1; the next call reads 1
		// and writes 2.
		last_value++;

		ContentValues cval = new ContentValues();
		cval.put("name", name);
		cval.put("value", last_value);
		cval.put("type", type);
		cval.put("data_type", data_type);

		try {
			db.insert("userlog", null, cval);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	public final Cursor queryAll() {
		// No try block here, so a database error reaches the caller instead of being printed; the
		// caller must close the returned cursor.
		Cursor cursor = db.query("userlog", columns, null, null, null, null, null);
		return cursor;
	}

	/**
	 * 查询当前表中的值
	 * @param name
	 * @param type
	 * @return
	 */
	private int queryValue(final String name, final int type) {
		Cursor cursor = null;
		int res = 0;
		if (name != null && name.length() > 0 ) {
			// type is an int and is spliced in as a number, while name is passed as a bound
			// argument.
			String where = "name = ? AND type = " + type;

			try {
				cursor = db.query("userlog", columns, where, new String[] { name }, null, null, null);
			} catch(Exception e) {
				e.printStackTrace();
			}

			if (cursor != null && cursor.moveToFirst())
				res = cursor.getInt(cursor.getColumnIndex("value"));
		}

		if(cursor != null && !cursor.isClosed()) cursor.close();

		return res;
	}
}
