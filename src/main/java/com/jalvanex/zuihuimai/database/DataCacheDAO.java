/*
 * Stores JSON snapshots and browsing records in the SQLite database opened by DataCacheDBhelper,
 * using three tables: a keyed general cache, a per-product detail cache and a browser history.
 * Most public insert/get pairs only build a fixed MD5 key and a type code and hand off to the
 * private insertCache and getCache, which upsert or read one row of the general table and wrap it
 * in JsonDataCache. Each public method opens its own database handle and closes it before
 * returning, so no connection is shared between calls. The clear methods delete by table, type
 * code, key or age, first checking that the table exists.
 */
package com.jalvanex.zuihuimai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.mall.LapinMallItem;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class DataCacheDAO {

    /**
     * Type codes written to the type column of the general cache table; lookups go only by key,
     * while clearDataCache filters on these codes. Some codes are shared by several entries (104
     * by both category lists, 112 by festival and home UI), so a code does not identify a single
     * row.
     */
    private static final int ID_IDENTIFY_TAG = 101;
    private static final int ID_IDENTIFY_SLIDE = 102;
    private static final int ID_IDENTIFY_HOTMALL_LIST = 103;
    private static final int ID_IDENTIFY_PRODUCT_CAT_LIST = 104;

    private static final int ID_IDENTIFY_TODAY_BEST = 105;
    private static final int ID_IDENTIFY_HISTORY_BEST = 106;
    private static final int ID_IDENTIFY_CLOUD_STAMP = 107;
    private static final int ID_IDENTIFY_HOT_SEARCH = 109;
    private static final int ID_IDENTIFY_DIG_COUPON = 110;  //大家都在挖的优惠券
    private static final int ID_IDENTIFY_API_DATA = 111;  //api 的数据缓存
    private static final int ID_IDENTIFY_FESTIVAL = 112;  //首页节日模块设置
    private static final int ID_IDENTIFY_LAPIN_COLUMN = 113;  //拉品栏目
    private static final int ID_IDENTIFY_SHORTCUT = 114;  //快捷入口栏
    private static final int ID_IDENTIFY_FUBAO_COLUMN = 115;  //富宝栏目

    private Context context;
    /**
     * Each public method asks this helper for a fresh database handle and closes it when done.
     */
    private DataCacheDBhelper dBhelper;

    private DataCacheDAO(Context context) {
        this.context = context;
        dBhelper = new DataCacheDBhelper(context);
    }

    /**
     * Returns a new DAO, with its own new helper, on every call.
     */
    public static DataCacheDAO with(Context context) {
        return new DataCacheDAO(context);
    }

    //****************************************
    //*******  BROWSER HISTORY
    //****************************************

    public void insertBrowserHistory(LapinItem item) {

        try {
            String jsonId = CommonTools.md5(item.getShareurl()); //use md5 as ID
            String jsonRawString = new Gson().toJson(item);
            SQLiteDatabase db = dBhelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_BROWSER_HISTORY + " where id=?", new String[]{"" + jsonId});
            long date = System.currentTimeMillis();
            // Upsert: with no existing row this is a first visit, so id, JSON, time and product
            // type are inserted; otherwise JSON, time and type are refreshed on the existing row,
            // keeping one row per share URL.
            if (!cursor.moveToNext()) {
                ContentValues values;
                cursor.close();
                values = new ContentValues();
                values.put("id", jsonId);
                values.put("json", jsonRawString);
                values.put("date", date);
                values.put("producttype", item.getProductType());
                db.insert(DataCacheDBhelper.TABLE_BROWSER_HISTORY, null, values);
            } else {
                ContentValues values;
                cursor.close();
                values = new ContentValues();
                values.put("json", jsonRawString);
                values.put("date", date);
                values.put("producttype", item.getProductType());
                db.update(DataCacheDBhelper.TABLE_BROWSER_HISTORY, values, "id=?", new String[]{"" + jsonId});
            }
            db.close();
        } catch (Exception e) {
            // Any failure is swallowed and the message is discarded, so the caller gets no sign
            // that the write did not happen.
            e.getMessage();
        }

    }

    public List<LapinItem> getBrowserHistoryList(int productType) {
        List<LapinItem> lapinItems = new ArrayList<>();
        try {
            SQLiteDatabase db = dBhelper.getReadableDatabase();
            // Rows come newest first. The bare date term in the WHERE clause is read by SQLite as
            // a truth value, so rows whose date is zero or null are left out.
            Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_BROWSER_HISTORY + " where producttype = ? and date order by date desc", new String[]{"" + productType});
            while (cursor.moveToNext()) {
                // Positions follow the schema (id, json, date, producttype): index 1 is the JSON
                // and index 2 the visit time.
                String jssonRaw = cursor.getString(1);
                long date = cursor.getLong(2);
                LapinItem lapinItem = new Gson().fromJson(jssonRaw, new TypeToken<LapinItem>() {
                }.getType());
                // Rows whose JSON parses to null are skipped; each kept item gets the stored time
                // through setBrowserHistoryTime.
                if (lapinItem != null) {
                    lapinItem.setBrowserHistoryTime(date);
                    lapinItems.add(lapinItem);
                }

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            // On failure the items read so far are returned, or an empty list if none were read.
            e.getMessage();
        }

        return lapinItems;

    }

    //****************************************
    //*******  API DATA
    //****************************************

    public void insertApiDataCache(String apiName, String value) {
        long date = System.currentTimeMillis();
        insertApiDataCache(apiName, value, date);

    }

    public void insertApiDataCache(String apiName, String value, long date) {
        // The key is MD5 of "API*" plus the name, so each API name has its own row; e.g. apiName
        // "home" is stored under md5("API*home"), and getApiDataCache("home") rebuilds the same
        // key to read it.
        insertCache(CommonTools.md5("API*" + apiName), ID_IDENTIFY_API_DATA, value, date);
    }

    public JsonDataCache getApiDataCache(String apiName) {
        return getCache(CommonTools.md5("API*" + apiName));
    }

    //****************************************
    //*******  CLOUD_STAMP
    //****************************************


    public void insertCloudConfigCache(String cloudConfigJson, long date) {
        // Fixed key, so there is a single cloud-config row that each call overwrites; its type 107
        // lets clearDataCache(false) keep it.
        insertCache(CommonTools.md5("ID_IDEN_cloud" + "*#"), ID_IDENTIFY_CLOUD_STAMP, cloudConfigJson, date);
    }

    public JsonDataCache getCloudConfigCache() {
        return getCache(CommonTools.md5("ID_IDEN_cloud" + "*#"));
    }


    //****************************************
    //*******  LAPIN COLUMN
    //****************************************


    public void insertLapinColumnCache(String json) {
        insertCache(CommonTools.md5("ID_IDEN_LAPINCOLUMN" + "*#"), ID_IDENTIFY_LAPIN_COLUMN, json);
    }

    public JsonDataCache getLapinColumnCache() {
        return getCache(CommonTools.md5("ID_IDEN_LAPINCOLUMN" + "*#"));
    }
    //****************************************
    //*******  FUBAO COLUMN
    //****************************************


    public void insertFubaoColumnCache(String json) {
        insertCache(CommonTools.md5("ID_IDEN_FUBAOCOLUMN" + "*#"), ID_IDENTIFY_FUBAO_COLUMN, json);
    }

    public JsonDataCache getFubaoColumnCache() {
        return getCache(CommonTools.md5("ID_IDEN_FUBAOCOLUMN" + "*#"));
    }


    //****************************************
    //*******  FESTIVAL
    //****************************************

    @Deprecated
    public void insertFestivalCache(String cacheString) {
        insertCache(CommonTools.md5("ID_IDEN_festival" + "*#"), ID_IDENTIFY_FESTIVAL, cacheString);
    }

    @Deprecated
    public JsonDataCache getFestivalCache() {
        return getCache(CommonTools.md5("ID_IDEN_festival" + "*#"));
    }

    public void insertHomeUICache(String cacheString) {
        // Written with the festival type code 112 but under its own key, so it never overwrites
        // the festival row.
        insertCache(CommonTools.md5("ID_IDEN_HOMEUISETTING" + "*#"), ID_IDENTIFY_FESTIVAL, cacheString);
    }

    public JsonDataCache getHomeUICache() {
        return getCache(CommonTools.md5("ID_IDEN_HOMEUISETTING" + "*#"));
    }

    //****************************************
    //*******  SHORTCUT
    //****************************************

    public void insertShortcutCache(String cacheString) {
        insertCache(CommonTools.md5("ID_IDEN_SHORTCUT" + "*#"), ID_IDENTIFY_SHORTCUT, cacheString);
    }

    public JsonDataCache getShortcutCache() {
        return getCache(CommonTools.md5("ID_IDEN_SHORTCUT" + "*#"));
    }

    //****************************************
    //*******  DETAIL CACHE
    //****************************************

    public void insertProductDetailCache(long productId, String jsonString, long date) {

        // Keyed by the numeric product id in its own table, with the same insert-or-update pattern
        // as insertCache; there is no try/catch here, so database errors reach the caller.
        SQLiteDatabase db = dBhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_DETAIL_CACHE + " where productid=?", new String[]{"" + productId});
        if (!cursor.moveToNext()) {    //Check if has this json data
            ContentValues values;
            cursor.close();
            values = new ContentValues();
            values.put("productid", productId);
            values.put("json", jsonString);
            values.put("date", date);
            db.insert(DataCacheDBhelper.TABLE_DETAIL_CACHE, null, values);
        } else {
            ContentValues values;
            cursor.close();
            values = new ContentValues();
            values.put("json", jsonString);
            values.put("date", date);
            db.update(DataCacheDBhelper.TABLE_DETAIL_CACHE, values, "productid=?", new String[]{"" + productId});
        }
        db.close();
    }

    public JsonDataCache getProductDetailCache(long productId) {

        SQLiteDatabase db = dBhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_DETAIL_CACHE + " where productid=?", new String[]{"" + productId});
        String jsonString = "";
        long date;
        if (cursor.moveToNext()) {  //Already has json data
            // This table is (productid, json, date), so JSON is index 1 and date index 2. The
            // method returns null when the product has no row.
            jsonString = cursor.getString(1);
            date = cursor.getLong(2);
            cursor.close();
            db.close();
            return new JsonDataCache("" + productId, jsonString, date);
        } else {
            cursor.close();
            db.close();
        }
        return null;
    }
    //****************************************
    //*******  OLD API CACHE
    //****************************************

    @Deprecated
    public void insertTagCache(String urlJson, String tagCache) {
        // The key includes the request URL JSON, so each distinct URL gets its own tag row; e.g.
        // urlJson "u1" gives md5("u1ID_IDEN_tag*#").
        insertCache(CommonTools.md5(urlJson + "ID_IDEN_tag" + "*#"), ID_IDENTIFY_TAG, tagCache);
    }

    @Deprecated
    public JsonDataCache getTagCache(String urlJson) {
        return getCache(CommonTools.md5(urlJson + "ID_IDEN_tag" + "*#"));
    }

    @Deprecated
    public void insertSlideCache(String urlJson, String slideCache) {
        insertCache(CommonTools.md5(urlJson + "ID_IDEN_slide" + "*#"), ID_IDENTIFY_SLIDE, slideCache);
    }

    @Deprecated
    public JsonDataCache getSlideCache(String urlJson) {
        return getCache(CommonTools.md5(urlJson + "ID_IDEN_slide" + "*#"));
    }

    public void insertMallListCache(String json) {
        insertCache(CommonTools.md5("ID_IDEN_hotM" + "*#"), ID_IDENTIFY_HOTMALL_LIST, json);
    }

    public JsonDataCache getMallListCacha() {
        return getCache(CommonTools.md5("ID_IDEN_hotM" + "*#"));
    }

    public void insertProductCatListCacha(String json) {
        insertCache(CommonTools.md5("ID_IDEN_catL" + "*#"), ID_IDENTIFY_PRODUCT_CAT_LIST, json);
    }

    public JsonDataCache getProductCatListCacha() {
        return getCache(CommonTools.md5("ID_IDEN_catL" + "*#"));
    }

    public void insertSortedCatListCache(String json) {
        // Shares type 104 with the unsorted category list, so clearDataCache keeps both rows in
        // either mode.
        insertCache(CommonTools.md5("ID_IDEN_catLSort" + "*#"), ID_IDENTIFY_PRODUCT_CAT_LIST, json);
    }

    public JsonDataCache getSortedCatListCache() {
        return getCache(CommonTools.md5("ID_IDEN_catLSort" + "*#"));
    }


    @Deprecated
    public void insertTodayBsetCacha(String tbCache) {
        insertCache(CommonTools.md5("ID_IDEN_tb" + "*#"), ID_IDENTIFY_TODAY_BEST, tbCache);
    }

    @Deprecated
    public JsonDataCache getTodayBestCacha() {
        return getCache(CommonTools.md5("ID_IDEN_tb" + "*#"));
    }

    @Deprecated
    public void insertHistoryBsetCacha(String hbCache) {
        // The int 106 is turned into text and prefixed to the key, which hashes "106ID_IDEN_hb*#".
        insertCache(CommonTools.md5(ID_IDENTIFY_HISTORY_BEST + "ID_IDEN_hb" + "*#"), ID_IDENTIFY_HISTORY_BEST, hbCache);
    }

    @Deprecated
    public JsonDataCache getHistoryBestCacha() {
        return getCache(CommonTools.md5(ID_IDENTIFY_HISTORY_BEST + "ID_IDEN_hb" + "*#"));
    }

    //****************************************
    //********  COMMON METHOD
    //****************************************

    public void clearDataCache(boolean removeAll) {

        // The detail table is always emptied; browser history is never touched here.
        SQLiteDatabase db = dBhelper.getWritableDatabase();
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_DETAIL_CACHE)) {
            db.execSQL("delete from " + DataCacheDBhelper.TABLE_DETAIL_CACHE);
        }
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_DATA_CACHE)) {
            // With removeAll, only type 104 rows (category lists) survive; otherwise type 107
            // (cloud config) survives too. E.g. with removeAll false, an API row of type 111 is
            // deleted while the cloud-config row of type 107 stays.
            if (removeAll){
                db.execSQL("delete from " + DataCacheDBhelper.TABLE_DATA_CACHE + " where type<>" + ID_IDENTIFY_PRODUCT_CAT_LIST);
            }else{
                db.execSQL("delete from " + DataCacheDBhelper.TABLE_DATA_CACHE + " where type<>" + ID_IDENTIFY_CLOUD_STAMP + " and type<>" + ID_IDENTIFY_PRODUCT_CAT_LIST);
            }

        }
        db.close();
    }
    public void clearBrowserHistory() {

        SQLiteDatabase db = dBhelper.getWritableDatabase();
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + DataCacheDBhelper.TABLE_BROWSER_HISTORY);
        }
        db.close();
    }

    public void clearBrowserHistory(LapinItem item){
        String jsonId = CommonTools.md5(item.getShareurl()); //use md5 as ID
        SQLiteDatabase db = dBhelper.getWritableDatabase();
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + DataCacheDBhelper.TABLE_BROWSER_HISTORY+" where id=?",new String[]{jsonId+""});
        }
        db.close();
    }
    public void clearBrowserHistory(LapinMallItem item){
        // Deletes the row whose key is md5 of "LapinMallItem_id_" plus the item id; e.g. id 42
        // hashes "LapinMallItem_id_42".
        String id = CommonTools.md5("LapinMallItem"+"_id_"+item.getId());
        SQLiteDatabase db = dBhelper.getWritableDatabase();
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_BROWSER_HISTORY)) {
            db.execSQL("delete from " + DataCacheDBhelper.TABLE_BROWSER_HISTORY+" where id=?",new String[]{id+""});
        }
        db.close();
    }

    public void clearProductDetailCache(long mill) {

        SQLiteDatabase db = dBhelper.getWritableDatabase();
        if (dBhelper.tabIsExist(DataCacheDBhelper.TABLE_DETAIL_CACHE)) {
            // mill is a cutoff compared with the date each row was saved with; e.g. passing the
            // current time minus one day removes every entry older than a day.
            db.execSQL("delete from " + DataCacheDBhelper.TABLE_DETAIL_CACHE + " where date<" + mill);
        }
        db.close();
    }

    private void insertCache(String jsonId, int identify, String jsonRawString) {
        // Stamps the row with the current wall-clock time.
        long date = System.currentTimeMillis();
        insertCache(jsonId, identify, jsonRawString, date);
    }

    private void insertCache(String jsonId, int identify, String jsonRawString, long date) {

        // All database errors in this write are caught and ignored, so a failed write leaves any
        // earlier value for the key in place.
        try {
            SQLiteDatabase db = dBhelper.getWritableDatabase();
            // id is not declared unique in the schema, so this lookup before inserting is what
            // keeps one row per key. The type is written only on first insert and is never changed
            // by later updates.
            Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_DATA_CACHE + " where id=?", new String[]{jsonId});
            if (!cursor.moveToNext()) {    //Check if has this json data
                ContentValues values;
                cursor.close();
                values = new ContentValues();
                values.put("id", jsonId);
                values.put("type", identify);
                values.put("json", jsonRawString);
                values.put("date", date);
                db.insert(DataCacheDBhelper.TABLE_DATA_CACHE, null, values);
            } else {
                ContentValues values;
                cursor.close();
                values = new ContentValues();
                values.put("json", jsonRawString);
                values.put("date", date);
                db.update(DataCacheDBhelper.TABLE_DATA_CACHE, values, "id=?", new String[]{jsonId});
            }
            db.close();
        } catch (Exception e) {
        }
    }

    private JsonDataCache getCache(String jsonId) {
        SQLiteDatabase db = dBhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DataCacheDBhelper.TABLE_DATA_CACHE + " where id=?", new String[]{jsonId});
        String jsonString = "";
        long date;
        if (cursor.moveToNext()) {  //Already has json data
            // General-table columns are (id, type, json, date), so JSON is index 2 and date index
            // 3. Returns null when no row has this key, so callers must check for null.
            jsonString = cursor.getString(2);
            date = cursor.getLong(3);
            cursor.close();
            db.close();
            return new JsonDataCache(jsonId, jsonString, date);
        } else {
            cursor.close();
            db.close();
        }
        return null;
    }


}
