/*
 * Reads the stored call count for one day from call_count_tb, fetching the writable database from
 * the shared PlugDatabaseHelper on every call rather than keeping it.
 */
package com.mivinex.plug.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 访问打电话次数的DAO
 *
 */
public final class CallCountDao {
	/**
	 * 根据日期查询打电话次数，没有记录时返回1，出错时返回-1.
	 * @param context
	 * @param query_time
	 * @return
	 */
	 public static int getCallCount(final Context context, final long query_time)
	{
		Cursor cursor = null;
		int res = -1;
		try
		{
			String columns[] = { "call_count" };
			String where = "call_date = '" + query_time + "'";
			SQLiteDatabase db = PlugDatabaseHelper.getInstance(context).getWritableDatabase();
			cursor = db.query("call_count_tb", columns, where, null, null, null, null);
			if(cursor == null || !cursor.moveToFirst())
			{
				res = 1;
			}else {
				// Only the first matching row is read, and the finally block closes the cursor
				// whether the query succeeded or threw.
				res = cursor.getInt(cursor.getColumnIndex("call_count"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}

		return res;
	}
}
