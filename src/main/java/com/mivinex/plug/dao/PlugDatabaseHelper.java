/*
 * Creates and migrates a local SQLite database of fifteen tables through one shared helper.
 * Callers get the helper from getInstance. The framework runs onCreate on a new file, or onUpgrade
 * when the stored version is below DATABASE_VERSION. Both paths reach the private static builders:
 * createTables makes ten core tables and then calls the five later builders, while an upgrade from
 * version 13 calls only those five. Each CREATE runs in its own try block, so a failing statement
 * is printed and the rest still run.
 */
package com.mivinex.plug.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class PlugDatabaseHelper extends SQLiteOpenHelper {

    // 数据库版本号
    private final static int DATABASE_VERSION = 15;

    // 数据库名
    private final static String DATABASE_NAME = "pingke_plug.db";

    static final String TAG = PlugDatabaseHelper.class.getName();

    /**
     * Guards the creation step in getInstance, so two threads that both see a null instance build
     * only one helper.
     */
    static Object lock = new Object();
    /**
     * Volatile so a thread that reads a non-null instance outside the lock sees a fully built
     * helper, which the double-checked locking in getInstance relies on.
     */
    private static volatile PlugDatabaseHelper instance = null;


    /**
     * Only the context from the first call builds the helper; later calls return that helper and
     * ignore their argument.
     */
    public static PlugDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have created the helper
                // between the first check and taking the lock.
                if (instance == null) {
                    instance = new PlugDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private PlugDatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    private PlugDatabaseHelper(Context config, String name) {
        // A null cursor factory selects the default cursors. DATABASE_VERSION is compared with the
        // version stored in the file to choose between onCreate and onUpgrade. That happens on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        super(config, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no stored version, so every table is built from scratch.
        createTables(db);
    }

    /**
     * Upgrades discard data except from version 13. For example, oldVersion 14 drops all fifteen
     * tables and rebuilds them empty, while oldVersion 12 drops only the ten core tables before
     * createTables runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 从版本13升级时只补建后加的表
        if(oldVersion == 13){
            // From version 13 the existing tables keep their rows and schema; the return below
            // skips the drops that would empty them.
            createCallshowDownloadTable(db);
            createPeopleInfoTable(db);
            createPositionInfoTable(db);
            createNewsInfoTable(db);
            createAdsInfoTable(db);
            return;
        }
        try {
            // The drops share one try block, so an exception stops the remaining drops.
            // createTables still runs, and a table left in place makes its CREATE fail quietly,
            // keeping its old schema.
            db.execSQL(" drop table if exists " + "userlog");
            db.execSQL(" drop table if exists " + "friends");
            db.execSQL(" drop table if exists " + "notifys");
            db.execSQL(" drop table if exists " + "loadingpic");
            db.execSQL(" drop table if exists " + "native_pic");
            db.execSQL(" drop table if exists " + "call_count_tb");
            db.execSQL(" drop table if exists " + "call_answer_way_tb");
            db.execSQL(" drop table if exists " + "config_setting");
            db.execSQL(" drop table if exists " + "call_record");
            db.execSQL(" drop table if exists " + "friends_temporary");
            // Only versions 14 and up drop the five later tables. A lower version reaching here
            // leaves them, and their builders fail quietly if they are already present.
            if(oldVersion >= 14){
                db.execSQL(" drop table if exists " + "callshow_download");
                db.execSQL(" drop table if exists " + "people_info");
                db.execSQL(" drop table if exists " + "position_info");
                db.execSQL(" drop table if exists " + "news_info");
                db.execSQL(" drop table if exists " + "ads_info");
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        createTables(db);
    }

    /**
     * No statement uses IF NOT EXISTS, so creating a table that exists throws, and only that
     * table's own try block catches it.
     */
    private static void createTables(SQLiteDatabase db) {
        try {
            // Unique on the pair name and type with REPLACE. Inserting a row whose name and type
            // match a stored row deletes the old row first, so each pair holds one value.
            db.execSQL("CREATE TABLE userlog("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,group_name"
                            + " TEXT ,name TEXT not null,value"
                            + " INTEGER default 0,type INTEGER default 0 ,data_type"
                            + " INTEGER default 0 ," + "UNIQUE (name , type  ) ON CONFLICT REPLACE"
                            + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // One row per phone_number. A second insert for the same number replaces the whole
            // earlier row, not just the changed columns.
            db.execSQL("CREATE TABLE friends (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,friend_name TEXT,"
                    + "phone_number TEXT NOT NULL,friend_status"
                    + " INTEGER,char TEXT NOT NULL,"
                    + "friend_url TEXT,friend_content"
                    + " TEXT,pic_id LONG,"
                    + "big_imageurl TEXT,"
                    + "useless"
                    + " TEXT,number_status INTEGER DEFAULT 0," + "UNIQUE ("
                    + "phone_number) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // No unique constraint, so every insert adds a row. All columns except the two type
            // columns are TEXT, including notify_time and notify_status.
            db.execSQL("CREATE TABLE "
                    + "notifys"
                    + " ("
                    + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "notify_type"
                    + " INTEGER,"
                    + "notify_optype"
                    + " INTEGER,"
                    + "notify_title"
                    + " TEXT,"
                    + "notify_content"
                    + " TEXT,"
                    + "notify_opturl"
                    + " TEXT,"
                    + "notify_iconurl"
                    + " TEXT,"
                    + "notify_bgurl"
                    + " TEXT,"
                    + "notify_okstr"
                    + " TEXT,"
                    + "notify_cancelstr"
                    + " TEXT," + "notify_extra" + " TEXT," 	+ "notify_status" + " TEXT," + "notify_time" + " TEXT," + "notify_other" + " TEXT," + "notify_message" + " TEXT" + ");"
            );
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // pic_id is UNIQUE without a conflict clause, so SQLite's default ABORT applies and a
            // duplicate pic_id insert fails instead of replacing the row. Under SQLite's type
            // rules, LONG gives NUMERIC affinity.
            db.execSQL("CREATE TABLE loadingpic("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "pic_id LONG UNIQUE,"
                    + "pic_name TEXT ,pic_url"
                    + " TEXT not null,pic_time_start LONG,"
                    + "pic_time_end LONG,"
                    + "pic_event_url"
                    + " TEXT,pic_type INTEGER default 0 " + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The REPLACE clause sits on the native_pic_phone column itself, so each phone keeps
            // only its latest row.
            db.execSQL("CREATE TABLE native_pic (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,native_pic_phone TEXT UNIQUE ON CONFLICT REPLACE,"
                    + "native_imgpath_url TEXT NOT NULL,native_sign TEXT,native_setting_time TEXT NOT NULL,"
                    + "native_value1 TEXT,native_value2 TEXT);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An insert with a call_date already stored replaces that row, so the call_count it
            // carries overwrites the stored count rather than adding to it.
            db.execSQL("CREATE TABLE "
                            + "call_count_tb ("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "call_date TEXT not null,"
                            + "call_count INTEGER default 0,"
                            + "call_value1 TEXT ," + "UNIQUE (call_date ) ON CONFLICT REPLACE" + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Keyed on answer_number, so the latest insert for a number wins. answer_fail and both
            // feedback columns read 0 when an insert omits them.
            db.execSQL("CREATE TABLE "
                    + "call_answer_way_tb ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "answer_way INTEGER,"
                    + "answer_number INTEGER,"
                    + "answer_fail INTEGER default 0,"
                    + "answer_date TEXT,"
                    + "answer_time TEXT,"
                    + "answer_feedback INTEGER default 0,"
                    + "answer_feedback_succeed INTEGER default 0,"
                    + "UNIQUE (answer_number ) ON CONFLICT REPLACE" + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Key-value table: inserting an existing config_kye overwrites its value, and neither
            // column accepts null.
            db.execSQL("CREATE TABLE "
                            + "config_setting ("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "config_kye TEXT not null,"
                            + "config_value TEXT not null,"
                            + "UNIQUE (config_kye ) ON CONFLICT REPLACE" + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Most columns are NOT NULL, so an insert must supply all of them. Rows are unique by
            // call_time, so two records with the same time string keep only the later one.
            db.execSQL("CREATE TABLE "
                    + "call_record ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "call_contact TEXT not null,"
                    + "call_phonenum TEXT not null,"
                    + "call_duration INTEGER not null,"
                    + "call_img_path TEXT not null,"
                    + "call_img_pid TEXT not null,"
                    + "call_img_url TEXT not null,"
                    + "call_tag INTEGER not null,"
                    + "call_time TEXT not null,"
                    + "call_sign TEXT,"
                    + "call_visit_phone TEXT,"
                    + "call_visit_url TEXT,"
                    	+ "call_pic_type INTEGER,"
                    + "call_value1 TEXT,"
                    + "call_value2 TEXT,"
                    + "call_value3 TEXT,"
                    + "UNIQUE ("
                    + "call_time ) ON CONFLICT REPLACE" + ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same schema as friends, including the replace rule on phone_number, so a row fits
            // either table column for column.
            db.execSQL("CREATE TABLE friends_temporary (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,friend_name TEXT,"
                    + "phone_number TEXT NOT NULL,friend_status"
                    + " INTEGER,char TEXT NOT NULL,"
                    + "friend_url TEXT,friend_content"
                    + " TEXT,pic_id LONG,"
                    + "big_imageurl TEXT,"
                    + "useless"
                    + " TEXT,number_status INTEGER DEFAULT 0," + "UNIQUE ("
                    + "phone_number) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onUpgrade's version 13 branch calls these same five builders without createTables, so a
        // new table added here also needs handling there.
        createCallshowDownloadTable(db);
        createPeopleInfoTable(db);
        createPositionInfoTable(db);
        createNewsInfoTable(db);
        createAdsInfoTable(db);
    }
    private static void createCallshowDownloadTable(SQLiteDatabase db){
    	try {
            // Unique by pid with REPLACE. The INTEGER columns default to -10, so a row inserted
            // without them reads -10 rather than null.
            db.execSQL("CREATE TABLE callshow_download (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "backphone TEXT,"
                    + "bid TEXT,"
                    + "data_code INTEGER DEFAULT -10,"
                    + "image_hv TEXT,"
                    + "image_lv TEXT,"
                    + "image_type INTEGER DEFAULT -10,"
                    + "image_url TEXT,"
                    + "news_name TEXT,"
                    + "opt_type INTEGER DEFAULT -10,"
                    + "opt_url TEXT,"
                    + "phone TEXT,"
                    + "image_v TEXT,"
                    + "pid TEXT not null,"
                    + "picbegin TEXT,"
                    + "picend TEXT,"
                    + "repet TEXT,"
                    + "sign TEXT,"
                    + "sign_hv TEXT,"
                    + "sign_lv TEXT,"
                    + "img_site INTEGER DEFAULT -10,"
                    + "thumb TEXT,"
                    + "port_type INTEGER DEFAULT -10,"
                    + "UNIQUE (pid ) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createPeopleInfoTable(SQLiteDatabase db){
    	try {
            // Unique by phone, not pid, so one phone holds one row while a pid may repeat across
            // phones.
            db.execSQL("CREATE TABLE people_info (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "backphone TEXT,"
                    + "image_hv TEXT,"
                    + "image_lv TEXT,"
                    + "image_url TEXT not null,"
                    + "opturl TEXT,"
                    + "phone TEXT not null,"
                    + "image_path TEXT,"
                    + "image_v TEXT,"
                    + "pid TEXT not null,"
                    + "sign TEXT,"
                    + "sign_hv TEXT,"
                    + "sign_lv TEXT,"
                    + "thumb TEXT,"
                    + "thumb_path TEXT,"
                    + "UNIQUE (phone ) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createPositionInfoTable(SQLiteDatabase db){
    	try {
            // Keyed on position: a new row for a stored position replaces the old one, while the
            // same pid may fill several positions.
            db.execSQL("CREATE TABLE position_info (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "backphone TEXT,"
                    + "image_hv TEXT,"
                    + "image_lv TEXT,"
                    + "image_type TEXT,"
                    + "image_url TEXT not null,"
                    + "news_name TEXT,"
                    + "news_id TEXT,"
                    + "opturl TEXT,"
                    + "phone TEXT,"
                    + "img_path TEXT,"
                    + "pid TEXT not null,"
                    + "position TEXT not null,"
                    + "picbegin TEXT,"
                    + "picend TEXT,"
                    + "repet TEXT,"
                    + "sign TEXT,"
                    + "sign_hv TEXT,"
                    + "sign_lv TEXT,"
                    + "thumb TEXT,"
                    + "thumb_path TEXT,"
                    + "UNIQUE (position ) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createNewsInfoTable(SQLiteDatabase db){
    	try {
            // Because REPLACE rewrites the whole row, re-inserting a stored pid without show_cout
            // resets that count to 0.
            db.execSQL("CREATE TABLE news_info (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "backphone TEXT,"
                    + "image_url TEXT not null,"
                    + "opturl TEXT,"
                    + "pic_path TEXT,"
                    + "pid TEXT not null,"
                    + "show_cout INTEGER DEFAULT 0,"
                    + "sign TEXT,"
                    + "thumb TEXT,"
                    + "thumb_path TEXT,"
                    + "bid TEXT,"
                    + "UNIQUE (pid ) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createAdsInfoTable(SQLiteDatabase db){
    	try {
            // Unique by pid, like news_info. Unlike in position_info, position here is an optional
            // column with no constraint.
            db.execSQL("CREATE TABLE ads_info (_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "backphone TEXT,"
                    + "image_url TEXT not null,"
                    + "opturl TEXT,"
                    + "pic_path TEXT,"
                    + "phone TEXT,"
                    + "pid TEXT not null,"
                    + "picbegin TEXT,"
                    + "picend TEXT,"
                    + "repet TEXT,"
                    + "sign TEXT,"
                    + "thumb TEXT,"
                    + "thumb_path TEXT,"
                    + "position TEXT,"
                    + "UNIQUE (pid ) ON CONFLICT REPLACE);"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
