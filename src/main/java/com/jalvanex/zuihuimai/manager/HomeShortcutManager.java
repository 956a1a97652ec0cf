/*
 * Loads the home shortcut cards. initShortcutData resets shortcut, reads the cached response into
 * it in onPreExecute when a listener is given, then fetches from the URL in the cached cloud
 * config or from the default URL on the AsyncTask thread pool. A successful fetch writes the raw
 * JSON to the shortcut cache and replaces shortcut; a failed one reports STATUS_FAIL_CONNECT_ERROR
 * with null rather than the cached entity. getDataFromLocal can also be called directly for a
 * synchronous cache read.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinShortcutEntity;
import com.jalvanex.zuihuimai.utils.DataTools;

import java.lang.reflect.Type;

public class HomeShortcutManager {
    private static volatile HomeShortcutManager INSTANCE;
    /**
     * Fallback used when the cached config has no shortcut URL or an empty one.
     */
    private String apiUrl = "https://api.deals.example/api/ui/getshortcutcards";
    /**
     * Written on the background thread for each request; nothing else reads it.
     */
    private String finalUrl;
    private LapinShortcutEntity shortcut;

    private HomeShortcutManager() {
    }

    public static HomeShortcutManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HomeShortcutManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeShortcutManager();
                }
            }
        }
        return INSTANCE;
    }

    public static void clearInstance() {
        INSTANCE = null;
    }

    @SuppressLint("StaticFieldLeak")
    public void initShortcutData(final CloudDataLoadListener listener) {
        // Reset to an empty entity on every call; without a listener it stays empty until a fetch
        // succeeds, with one it is replaced in onPreExecute by the cached entity or null.
        shortcut = new LapinShortcutEntity();
        //init
        new AsyncTask<Void, Void, LapinShortcutEntity>() {

            @Override
            protected LapinShortcutEntity doInBackground(Void... params) {
                try {
                    String shortcutUrl = "";
                    CloudConfigData cloudDataFromLocal = CloudConfigManager.getCloudDataFromLocal(true);
                    if (cloudDataFromLocal != null && cloudDataFromLocal.getApi() != null) {
                        if (cloudDataFromLocal.getApi().getShortcut() != null)
                            shortcutUrl = cloudDataFromLocal.getApi().getShortcut();
                    }
                    if (TextUtils.isEmpty(shortcutUrl)) shortcutUrl = apiUrl;
                    // No query parameters are added, unlike the other managers' URLs.
                    finalUrl = new Api(shortcutUrl).toString();
                    // An unsuccessful response yields null, as do null content and an
                    // exception.
                    LapinShortcutEntity lapinShortcutEntity = getDataFromServer(finalUrl);
                    if (lapinShortcutEntity != null) return lapinShortcutEntity;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    // onPreExecute runs on the calling thread before doInBackground, so this cache
                    // read happens there and the listener sees the cached value, or null, first.
                    shortcut = getDataFromLocal();
                    listener.beforeLoad(shortcut);
                }
            }

            @Override
            protected void onPostExecute(LapinShortcutEntity lapinShortcutEntity) {
                if (lapinShortcutEntity != null) {
                    shortcut = lapinShortcutEntity;
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, shortcut);
                    }
                } else {
                    if (listener != null) {
                        // The cached entity given to beforeLoad is not passed again; the listener
                        // gets null.
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The local variable shadows the shortcut field, so this method never changes the manager's
     * state.
     */
    private LapinShortcutEntity getDataFromServer(String url) throws DataTools.RequestException {
        LapinShortcutEntity shortcut = null;
        String jsonStr = DataTools.getJsonFromCloud(null, url);
        LapinApiItemMsg<LapinShortcutEntity> msgFromJson = getMsgFromJson(jsonStr);
        if (msgFromJson != null && msgFromJson.isSuccess()) {
            // The cache is overwritten only for a successful message, before its content is
            // checked for null.
            DataCacheDAO.with(BaseApplication.CONTEXT).insertShortcutCache(jsonStr);
            shortcut = msgFromJson.getContent();
        }
        return shortcut;
    }


    /**
     * Returns null for a missing, empty, malformed or unsuccessful cache entry; any exception is
     * swallowed.
     */
    public LapinShortcutEntity getDataFromLocal() {
        LapinShortcutEntity oldshortcut = null;
        try {
            JsonDataCache shortcutCache = DataCacheDAO.with(BaseApplication.CONTEXT).getShortcutCache();
            if (shortcutCache != null && !TextUtils.isEmpty(shortcutCache.getJson())) {
                LapinApiItemMsg<LapinShortcutEntity> msgFromJson = getMsgFromJson(shortcutCache.getJson());
                if (msgFromJson != null && msgFromJson.isSuccess()) {
                    LapinShortcutEntity content = msgFromJson.getContent();
                    if (content != null) {
                        oldshortcut = content;
                    }
                }
            }
        } catch (Exception e) {
        }
        return oldshortcut;
    }

    /**
     * The TypeToken subclass keeps the generic type so Gson builds a LapinShortcutEntity as the
     * content; null or empty input yields null.
     */
    private LapinApiItemMsg<LapinShortcutEntity> getMsgFromJson(String jsonStr) {
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
        }.getType();
        return gson.fromJson(jsonStr, type);
    }
}
