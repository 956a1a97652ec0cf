/*
 * Opens the footHistory SQLite database at version 3 and creates or upgrades its single table for
 * FootHistoryDAO.
 */
package com.jalvanex.zuihuimai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FootHistoryDBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "footHistory";

    public static final String TABLE_FOOT_HISTORY = "footHistory";

    public FootHistoryDBhelper(Context context) {
        super(context, DB_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table " + TABLE_FOOT_HISTORY + "(itemtag varchar,itemid varchar,mall integer,title varchar,imgurl varchar,mallname varchar,mallcolor varchar,mallimg varchar,date integer,type integer,url varchar,showtype integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // With no break between cases the upgrades chain: from version 1 both url and showtype are
        // added, from version 2 only showtype. onCreate already includes both columns, so new
        // databases never run these.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE footHistory ADD COLUMN url varchar");
            case 2:
                db.execSQL("ALTER TABLE footHistory ADD COLUMN showtype integer");
        }

    }
}
