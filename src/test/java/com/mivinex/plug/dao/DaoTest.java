/*
 * Exercises the DAO classes over the pingke_plug.db database opened through PlugDatabaseHelper.
 * Several tests insert raw rows through db and read them back through a DAO, so the column names
 * used here must match the ones the DAOs query. Each cursor is closed either by the test or by
 * count.
 */
package com.mivinex.plug.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivinex.plug.device.DeviceUtil;
import com.mivinex.plug.model.NativePicInfo;
import com.priderio.aircable.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private Context ctx;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
		ctx = RuntimeEnvironment.getApplication();
		db = PlugDatabaseHelper.getInstance(ctx).getWritableDatabase();
	}

	/**
	 * Reads the row count and closes the cursor, so a query can be passed inline without being
	 * left open.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void opensDatabaseLeftAtVersion13() throws Exception {
		TestEnv.setUp(true);
		// Removes the file that setUp's open created, so openOrCreateDatabase starts from an empty
		// file holding only the hand-made version-13 schema.
		ctx.deleteDatabase("pingke_plug.db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("pingke_plug.db"), null);
		old.execSQL("CREATE TABLE userlog(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value INTEGER)");
		old.execSQL("INSERT INTO userlog(name, value) VALUES('42', 5)");
		old.setVersion(13);
		old.close();
		// Opening the version-13 file through the helper keeps the existing userlog row (count 1),
		// and afterwards the people table accepts an insert.
		db = PlugDatabaseHelper.getInstance(ctx).getWritableDatabase();
		assertEquals(1, count(db.query("userlog", null, null, null, null, null, null)));
		assertTrue(PeopleDao.getInstance(ctx).insert("10086", 1, 2, "http://x/a.jpg", "", "138", "", "v", 7, "", 3, 4, "", ""));
	}

	@Test
	public void adsOnlyInsideTheirTimeWindow() {
		AdsDao ads = AdsDao.getInstance(ctx);
		// formatNow(null) gives a digit string that parses as a long. The windows are built by
		// adding to or subtracting from it, so only the first ad spans now.
		long now = Long.parseLong(DeviceUtil.formatNow(null));
		String before = String.valueOf(now - 100);
		String after = String.valueOf(now + 1000000);
		assertTrue(ads.insertAd("10086", "http://x/1.jpg", "http://x", "138", "/p1", 1, 5, before, after, "0", "s", "t", "/t"));
		ads.insertAd("10086", "http://x/2.jpg", "http://x", "138", "/p2", 2, 5, "20000101000000", "20000102000000", "0", "s", "t", "/t");
		ads.insertAd("10086", "http://x/3.jpg", "http://x", "138", "/p3", 3, 5, after, after, "0", "s", "t", "/t");
		ads.insertAd("10086", "http://x/4.jpg", "http://x", "138", "/p4", 4, 6, before, after, "0", "s", "t", "/t");
		// Of the four ads only pid 1 matches: pid 2's window lies in the past, pid 3 starts in the
		// future and pid 4 sits at position 6.
		Cursor c = ads.queryByPosition(5);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("http://x/1.jpg", c.getString(c.getColumnIndex("image_url")));
		c.close();
		assertFalse(ads.insertAd("10086", null, null, null, null, 9, 5, before, after, null, null, null, null));

		ads.deleteByPid(1);
		assertEquals(0, count(ads.queryByPosition(5)));
	}

	private void nativePic(String phone, String url) {
		ContentValues v = new ContentValues();
		v.put("native_pic_phone", phone);
		v.put("native_imgpath_url", url);
		v.put("native_setting_time", "20240101");
		db.insert("native_pic", null, v);
	}

	@Test
	public void nativePicFallsBackToAll() {
		// With no native_pic rows the result is an object with a null path, not null. A row for
		// the exact phone wins over the "all" row. Other numbers, including "", fall back to
		// "all", and getPhone then reports "all".
		assertNull(NativePicDao.queryNativePic(ctx, "13800000000").getImgPathUrl());
		nativePic("all", "/all.png");
		nativePic("13900000000", "/own.png");
		assertEquals("/own.png", NativePicDao.queryNativePic(ctx, "13900000000").getImgPathUrl());
		NativePicInfo other = NativePicDao.queryNativePic(ctx, "13800000000");
		assertEquals("/all.png", other.getImgPathUrl());
		assertEquals("all", other.getPhone());
		assertEquals("/all.png", NativePicDao.queryNativePic(ctx, "").getImgPathUrl());
	}

	@Test
	public void userLogCountsPerNameAndType() {
		UserLogDao log = UserLogDao.getInstance(ctx);
		// Counts are kept per name and type: two ("42", 4) calls give value 2 and ("42", 1) gives
		// 1. Empty and null names add no row, hence 2 rows.
		log.record("42", 4, 4);
		log.record("42", 4, 4);
		log.record("42", 1, 4);
		log.record("", 4, 4);
		log.record(null, 4, 4);
		Cursor c = log.queryAll();
		assertEquals(2, c.getCount());
		while (c.moveToNext()) {
			assertEquals(c.getInt(c.getColumnIndex("type")) == 4 ? 2 : 1, c.getInt(c.getColumnIndex("value")));
		}
		c.close();
		log.clear();
		assertEquals(0, count(log.queryAll()));
	}

	@Test
	public void callCountIsOneWithoutRow() {
		// With no row for the date the count is 1; the long 20240101 matches the row stored with
		// the text call_date "20240101".
		assertEquals(1, CallCountDao.getCallCount(ctx, 20240101L));
		ContentValues v = new ContentValues();
		v.put("call_date", "20240101");
		v.put("call_count", 5);
		db.insert("call_count_tb", null, v);
		assertEquals(5, CallCountDao.getCallCount(ctx, 20240101L));
	}

	@Test
	public void peopleRowIsReplacedAndRead() {
		PeopleDao people = PeopleDao.getInstance(ctx);
		// A second insert for phone 138 replaces the first, leaving one row with the newer sign
		// and backphone. Getters map insert arguments: the 2nd and 3rd to getImageHv and
		// getImageLv, the 9th to getPid, and the 11th and 12th to getSignLv and getSignHv. An
		// unknown phone gives 0.
		assertTrue(people.insert("10000", 1, 2, "http://x/a.jpg", "http://x", "138", "/a.jpg", "v", 7, "old", 3, 4, "t", "/t"));
		assertTrue(people.insert("10086", 11, 12, "http://x/b.jpg", "http://y", "138", "/b.jpg", "v", 8, "new", 13, 14, "t", "/t"));
		Cursor c = people.queryByPhone("138");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("new", c.getString(c.getColumnIndex("sign")));
		assertEquals("10086", c.getString(c.getColumnIndex("backphone")));
		c.close();
		assertEquals(8, people.getPid("138"));
		assertEquals(11, people.getImageHv("138"));
		assertEquals(12, people.getImageLv("138"));
		assertEquals(13, people.getSignLv("138"));
		assertEquals(14, people.getSignHv("138"));
		assertEquals(0, people.getPid("139"));

		people.deleteByPhone("138");
		assertEquals(0, people.getPid("138"));
	}

	@Test
	public void positionAndDownloadRows() {
		PositionDao position = PositionDao.getInstance(ctx);
		assertTrue(position.insert("10086", 1, 2, "http://x/c.jpg", "http://x", "139", "/c.jpg", "v", 9, "s", 3, 4, "t", "/t"));
		ContentValues v = new ContentValues();
		v.put("image_url", "http://x/d.jpg");
		v.put("pid", "21");
		v.put("position", "3");
		db.insert("position_info", null, v);
		// Only the raw row at position 3 matches; it is stored with text pid and position, and
		// deleteByPid(21) still finds it by numeric pid.
		assertEquals(1, count(position.queryByPosition(3)));
		position.deleteByPid(21);
		assertEquals(0, count(position.queryByPosition(3)));

		CallShowDownloadDao downloads = CallShowDownloadDao.getInstance(ctx);
		downloads.insert("10086", 1, 0, 2, 3, 1, "http://x/e.jpg", "n", 1, "http://x", "138", "v", 31, "b", "e", "0", "s", 4, 5, 1, "t", 2);
		Cursor c = downloads.queryAll();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("http://x/e.jpg", c.getString(c.getColumnIndex("image_url")));
		c.close();
		// deleteByPid reports whether a row went: true for the stored pid 31, false once it is
		// gone.
		assertTrue(downloads.deleteByPid(31));
		assertFalse(downloads.deleteByPid(31));
	}
}
