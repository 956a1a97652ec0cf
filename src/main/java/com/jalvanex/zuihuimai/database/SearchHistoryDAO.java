/*
 * Keeps searched keywords and a contribution draft in the local SQLite database that
 * SearchHistoryDBhelper creates. Each method opens a database handle from the shared helper, runs
 * its statements and closes the handle before returning, so no connection stays open between
 * calls. Saving a keyword either adds a row or refreshes the date of the row that already has it,
 * and reading returns keywords newest first. The draft table gets a new row only when it is empty;
 * otherwise every row in it is overwritten, and reading returns the newest row or null.
 */
package com.jalvanex.zuihuimai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvanex.zuihuimai.entity.ContributionDraft;
import com.jalvanex.zuihuimai.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDAO {
    /**
     * Shared by every method; each call takes its own handle from it and closes that handle
     * itself.
     */
    private SearchHistoryDBhelper dBhelper;
    private Context context;

    /**
     * Same as the constructor, so a call can be chained as with(context).clearSearchHistory().
     */
    public static SearchHistoryDAO with(Context context) {
        return new SearchHistoryDAO(context);
    }

    public SearchHistoryDAO(Context context){
        this.context=context;
        dBhelper=new SearchHistoryDBhelper(context);
    }

    public void insertSearchHistory(String keyword)
    {
        // Taken once so that the same timestamp is written whether the keyword is inserted or
        // updated.
        long ts=System.currentTimeMillis();
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from "+SearchHistoryDBhelper.TABLE_SEARCH_HISTORY+" where keyword=?",new String[]{keyword});
        // No row has this exact keyword, so a new one is added; otherwise only its date changes,
        // which moves it to the top of the date-descending list without adding a duplicate.
        if(!cursor.moveToNext())
        {
            cursor.close();
            ContentValues cv=new ContentValues();
            cv.put("keyword",keyword);
            cv.put("date",ts);
            db.insert(SearchHistoryDBhelper.TABLE_SEARCH_HISTORY, null, cv);
        }
        else
        {
            cursor.close();
            //已存在
            ContentValues cv=new ContentValues();
            cv.put("date",ts);
            db.update(SearchHistoryDBhelper.TABLE_SEARCH_HISTORY,cv,"keyword=?",new String[]{keyword});
        }
        db.close();
    }

    //按时间倒序读取本地搜索历史列表
    public List<SearchHistory> getAllSearchHistory()
    {

        List<SearchHistory> localList=new ArrayList<>();
        SQLiteDatabase db=dBhelper.getReadableDatabase();
        //从本地db查出所有记录
        Cursor cursor=db.rawQuery("select * from " + SearchHistoryDBhelper.TABLE_SEARCH_HISTORY + " order by date desc", null);
        while(cursor.moveToNext())
        {
            // Reads by position: keyword is column 0 and date column 1, as created in
            // SearchHistoryDBhelper, so reordering those columns breaks this mapping.
            String keyString=cursor.getString(0);
            long date=cursor.getLong(1);
            localList.add(new SearchHistory(keyString,date));
        }
        cursor.close();
        db.close();

        return localList;
    }

    public void deleteSearchHistory(String keyword)
    {
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        // Deletes every row whose keyword equals the argument exactly; a keyword that is not
        // stored changes nothing.
        db.execSQL("delete from "+SearchHistoryDBhelper.TABLE_SEARCH_HISTORY+" where keyword=?",new String[]{keyword});
        db.close();
    }

    public void clearSearchHistory()
    {
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        db.execSQL("delete from "+SearchHistoryDBhelper.TABLE_SEARCH_HISTORY);
        db.close();
    }

    public void saveContribution(String link,String reason,String author)
    {
        long ts=System.currentTimeMillis();
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        // Checks only whether any draft row exists, whatever its content.
        Cursor cursor=db.rawQuery("select * from "+SearchHistoryDBhelper.TABLE_CONTRIBUTION_DRAFT,null);
        if(!cursor.moveToNext())
        {
            cursor.close();
            ContentValues cv=new ContentValues();
            cv.put("link",link);
            cv.put("reason",reason);
            cv.put("author",author);
            cv.put("date",ts);
            db.insert(SearchHistoryDBhelper.TABLE_CONTRIBUTION_DRAFT, null, cv);
        }
        else
        {
            cursor.close();
            //已存在
            ContentValues cv=new ContentValues();
            cv.put("link",link);
            cv.put("reason",reason);
            cv.put("author",author);
            cv.put("date",ts);
            // A null where clause updates every row, so once the first save has inserted a row,
            // later saves overwrite it instead of adding more.
            db.update(SearchHistoryDBhelper.TABLE_CONTRIBUTION_DRAFT,cv,null,null);
        }
        db.close();
    }

    public ContributionDraft getContributionDraft()
    {
        List<ContributionDraft> localList=new ArrayList<>();
        SQLiteDatabase db=dBhelper.getReadableDatabase();
        //从本地db查出所有记录
        Cursor cursor=db.rawQuery("select * from " + SearchHistoryDBhelper.TABLE_CONTRIBUTION_DRAFT + " order by date desc", null);
        while(cursor.moveToNext())
        {
            // Positions follow the table definition: link, reason, author, then date.
            String link=cursor.getString(0);
            String reason=cursor.getString(1);
            String author=cursor.getString(2);
            long date=cursor.getLong(3);
            localList.add(new ContributionDraft(link,reason,author,date));
        }
        cursor.close();
        db.close();
        // Null when nothing has been saved or after clearDraftHistory has emptied the table.
        if(localList.size()>0){
            return localList.get(0);
        }else{
            return  null;
        }
    }

    public void clearDraftHistory()
    {
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        db.execSQL("delete from "+SearchHistoryDBhelper.TABLE_CONTRIBUTION_DRAFT);
        db.close();
    }
}
