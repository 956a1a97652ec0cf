/*
 * Records and lists items the user has viewed, in the footHistory table opened by
 * FootHistoryDBhelper. The insertFootHistory overloads unpack an entity or loose fields and pass
 * them on to the nine-argument version, which upserts one row per mall and item id under an MD5
 * tag from getItemID. getAllFootHistory reads the newest rows back as FootHistory objects, and the
 * delete methods remove rows by the same tag or clear the table. Each method opens and closes its
 * own database handle.
 */
package com.jalvanex.zuihuimai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvanex.zuihuimai.entity.FanliItem;
import com.jalvanex.zuihuimai.entity.FootHistory;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.NetWorkDateUtil;

import java.util.ArrayList;
import java.util.List;

public class FootHistoryDAO {

    private Context context;
    private FootHistoryDBhelper dBhelper;

    public static FootHistoryDAO with(Context context) {
        return new FootHistoryDAO(context);
    }

    public FootHistoryDAO(Context context) {
        this.context = context;
        dBhelper = new FootHistoryDBhelper(context);
    }

    /**
     * The tag combines mall and id, so the same id in two malls gets two rows; e.g. mall 3 with id
     * "abc" hashes "mall_3_abc".
     */
    public String getItemID(String itemId, int mall) {

        return CommonTools.md5("mall_" + mall + "_" + itemId);
    }

    public void insertFootHistory(String id, int mall, String title, String imgurl, String url) {
        // Store name, color and image are passed as null, and the eight-argument overload sets
        // showtype to 2.
        insertFootHistory(id, mall, title, imgurl, url, null, null, null);
    }

    public void insertFootHistory(LapinItem item) {
        // Show type 2 keys the row by the original product id, and show type 3 uses the link as
        // both id and url; any other show type writes nothing.
        if (item.getShowType()==2){
            insertFootHistory(item.getOriginalProductId(), item.getMall(), item.getProductName(), item.getPicture(), item.getLink(), item.getOriginStoreName(), item.getOriginStoreColor(), item.getOriginStoreImage(), 2);
        }else if (item.getShowType()==3){
            insertFootHistory(item.getLink(), item.getMall(), item.getProductName(), item.getPicture(), item.getLink(), item.getOriginStoreName(), item.getOriginStoreColor(), item.getOriginStoreImage(), 3);
        }

    }

    public void insertFootHistory(FanliItem fanliItem, String id, int mall) {
        insertFootHistory(id, mall, fanliItem.getFanliProductName(), fanliItem.getMainPictureUrl(), fanliItem.getSelfLink(), fanliItem.getMall(), fanliItem.getMallBackground(), fanliItem.getMallIcon());
    }

    public void insertFootHistory(FootHistory footHistory, String id, int mall, String url) {
        insertFootHistory(id, mall, footHistory.getTitle(), footHistory.getImgurl(), url, footHistory.getMallName(), footHistory.getMallColor(), footHistory.getMallImg());
    }

    public void insertFootHistory(String id, int mall, String title, String imgurl, String url, String mallname, String mallcolor, String mallimage) {
        // Sets the show type to 2.
        insertFootHistory(id, mall, title, imgurl, url, mallname, mallcolor, mallimage, 2);

    }

    public void insertFootHistory(String id, int mall, String title, String imgurl, String url, String mallname, String mallcolor, String mallimage, int type) {

        try {
            // The timestamp comes from NetWorkDateUtil.INSTANCE.getTimeMils(), and
            // getAllFootHistory sorts on it.
            long date = NetWorkDateUtil.INSTANCE.getTimeMils();
            SQLiteDatabase db = dBhelper.getWritableDatabase();
            String itemTag = getItemID(id, mall);
            Cursor cursor = db.rawQuery("select * from " + FootHistoryDBhelper.TABLE_FOOT_HISTORY + " where itemtag=?", new String[]{itemTag});
            if (!cursor.moveToNext()) {    //Check if already search this item before
                ContentValues values;
                cursor.close();
                values = new ContentValues();
                values.put("itemtag", itemTag);
                values.put("itemid", id);
                values.put("mall", mall);
                values.put("title", title);
                values.put("imgurl", imgurl);
                values.put("mallname", mallname);
                values.put("mallcolor", mallcolor);
                values.put("mallimg", mallimage);
                values.put("date", date);
                // The type column is always 1 on insert, which is what getAllFootHistory filters
                // on; the caller's type goes into showtype instead.
                values.put("type", 1);
                values.put("url", url);
                values.put("showtype", type);

                db.insert(FootHistoryDBhelper.TABLE_FOOT_HISTORY, null, values);
            } else {
                ContentValues values;
                cursor.close();
                // A repeat view refreshes only title, time, url and image; mall name, color, image
                // and showtype keep their first-insert values.
                values = new ContentValues();
                values.put("title", title);
                values.put("date", date);
                values.put("url", url);
                values.put("imgurl", imgurl);
                db.update(FootHistoryDBhelper.TABLE_FOOT_HISTORY, values, "itemtag=?", new String[]{itemTag});
            }

            db.close();
        } catch (Exception e) {
            // Errors are printed and otherwise ignored, so the caller sees no failure.
            e.printStackTrace();
        }
    }

    public List<FootHistory> getAllFootHistory() {

        List<FootHistory> footHistories = new ArrayList<>();
        SQLiteDatabase db = dBhelper.getReadableDatabase();
        // Newest first and capped at 100 rows; older rows stay in the table but are not returned.
        Cursor cursor = db.rawQuery("select * from " + FootHistoryDBhelper.TABLE_FOOT_HISTORY + " where type=1 order by date desc limit 100", null);
        while (cursor.moveToNext()) {
            try {
                // Columns are looked up by name, not position, so this read does not depend on
                // column order.
                String itemId = cursor.getString(cursor.getColumnIndex("itemid"));
                int mall = cursor.getInt(cursor.getColumnIndex("mall"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
                String mallname = cursor.getString(cursor.getColumnIndex("mallname"));
                String mallcolor = cursor.getString(cursor.getColumnIndex("mallcolor"));
                String mallimg = cursor.getString(cursor.getColumnIndex("mallimg"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                String url="";
                int type=2;
                // url and showtype are read in their own try, so if either read fails the row is
                // still kept, with an empty url and show type 2.
                try {
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    type = cursor.getInt(cursor.getColumnIndex("showtype"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                footHistories.add(new FootHistory(itemId, mall, title,type, imgurl, url, mallname, mallcolor, mallimg, date));
            } catch (Exception e) {
                // A row that fails any other read is skipped, and the loop moves on to the next
                // row.
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return footHistories;
    }

    public void deleteFootHistory(String itemId, int mall) {
        SQLiteDatabase db = dBhelper.getWritableDatabase();

        // itemId and mall must be the ones used when inserting, or no row matches.
        db.execSQL("delete from " + FootHistoryDBhelper.TABLE_FOOT_HISTORY + " where itemtag=?", new String[]{getItemID(itemId, mall)});
        db.close();
    }


    public void clearFootHistory() {

        SQLiteDatabase db = dBhelper.getWritableDatabase();

        // Removes every row, including any whose type is not 1.
        db.execSQL("delete from " + FootHistoryDBhelper.TABLE_FOOT_HISTORY);
        db.close();
    }
}
