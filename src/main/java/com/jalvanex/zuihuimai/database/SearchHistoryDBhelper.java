/*
 * Creates the database file used by SearchHistoryDAO, with a keyword and date table for searches
 * and a link, reason, author and date table for the draft, at schema version 1.
 */
package com.jalvanex.zuihuimai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDBhelper extends SQLiteOpenHelper {
    public static final String TABLE_SEARCH_HISTORY = "searchHistory";
    public static final String TABLE_CONTRIBUTION_DRAFT = "contributionDraft";

    public SearchHistoryDBhelper(Context context) {
        // The database file takes the search-history table's name as its own name.
        super(context, TABLE_SEARCH_HISTORY, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so duplicate keywords are kept out only by SearchHistoryDAO
        // checking before it inserts.
        db.execSQL("create table "+TABLE_SEARCH_HISTORY+"(keyword varchar,date integer)");
        db.execSQL("create table "+TABLE_CONTRIBUTION_DRAFT+"(link varchar,reason varchar,author varchar,date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
