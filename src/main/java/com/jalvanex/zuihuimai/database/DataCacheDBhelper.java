/*
 * Creates and versions the dataCache SQLite database that DataCacheDAO reads and writes, defining
 * its general cache, product detail, digCoupon and browser history tables. The schema is at
 * version 5; onUpgrade brings older versions forward, and tabIsExist lets callers check for a
 * table before deleting from it.
 */
package com.jalvanex.zuihuimai.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataCacheDBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dataCache";

    public static final String TABLE_DATA_CACHE = "dataCache";
    public static final String TABLE_DETAIL_CACHE = "detailCache";
    public static final String TABLE_BROWSER_HISTORY = "browserHistory";

    public DataCacheDBhelper(Context context) {
        super(context, DB_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // No column is declared unique or primary key; DataCacheDAO keeps one row per key itself
        // by querying before it inserts.
        db.execSQL("create table " + TABLE_DATA_CACHE + "(id varchar,type integer,json text,date integer)");
        db.execSQL("create table " + TABLE_DETAIL_CACHE + "(productid integer,json text,date integer)");
        db.execSQL("create table digCoupon(id varchar,json text,date integer)");
        db.execSQL("create table " + TABLE_BROWSER_HISTORY + "(id varchar,json text,date integer,producttype integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Each case creates only what that old version lacked, then falls out of the switch to
        // create the browser history table below; e.g. from version 3 it adds digCoupon and
        // browserHistory, from 4 only browserHistory. Any other old version returns unchanged.
        switch (oldVersion){
            case 1:
                // Upgrading from version 1 drops the general table, discarding its rows, and
                // rebuilds it with the type column.
                db.execSQL("DROP TABLE " + TABLE_DATA_CACHE);
                db.execSQL("create table " + TABLE_DATA_CACHE + "(id varchar,type integer,json text,date integer)");
                db.execSQL("create table " + TABLE_DETAIL_CACHE + "(productid integer,json text,date integer)");
                db.execSQL("create table digCoupon(id varchar,json text,date integer)");
                break;
            case 2:
            case 3:
                db.execSQL("create table digCoupon(id varchar,json text,date integer)");
                break;
            case 4:
                break;
            default:
                return;
        }
        db.execSQL("create table " + TABLE_BROWSER_HISTORY + "(id varchar,json text,date integer,producttype integer)");

    }

    /**
     * check the table is exist or not
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Counts sqlite_master entries of type table with this name; the trimmed name is bound
            // as a parameter. Any error gives false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";

            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


}
