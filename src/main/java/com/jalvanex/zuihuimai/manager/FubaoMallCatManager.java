/*
 * Supplies the mall category list, preferring a list fetched from the cloud during this instance's
 * life and otherwise a list parsed in the constructor from the cached response stored under the
 * category API string. getFubaoMallCat answers at once from memory when a fetched list exists, or
 * with the local list when offline; otherwise it fetches on an AsyncTask, caches the raw JSON and
 * keeps the result in list. In each path the listener, if given, receives one afterLoad call.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.FubaoMallCat;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FubaoMallCatManager {
    private static volatile FubaoMallCatManager INSTANCE;
    private List<FubaoMallCat> list;
    private List<FubaoMallCat> listLocal;

    private Context context;

    /**
     * The context is replaced on every call, so the latest caller's context is used for later
     * connectivity checks and cache writes; the cache itself is read only once, when the instance
     * is first built.
     */
    public static FubaoMallCatManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (FubaoMallCatManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FubaoMallCatManager(context);
                }
            }
        }
        INSTANCE.context = context;
        return INSTANCE;
    }

    public static void clearInstanc() {
        INSTANCE = null;
    }

    /**
     * Reads the cache on the calling thread and requires CloudConfigManager's api object to be
     * non-null.
     */
    public FubaoMallCatManager(Context context) {
        this.context = context;
        List<FubaoMallCat> tempList = new ArrayList<>();
        JsonDataCache apiDataCache = DataCacheDAO.with(context).getApiDataCache(CloudConfigManager.getInstance().getApi().getMallCatList());
        // With no cache entry the JSON stays empty and listLocal stays an empty list.
        String jsonFubaoMallCat = "";
        if (apiDataCache != null) {
            jsonFubaoMallCat = apiDataCache.getJson();
        }
        if (!TextUtils.isEmpty(jsonFubaoMallCat)) {
            Gson gson = new Gson();
            Type type = new TypeToken<LapinApiListMsg<FubaoMallCat>>() {
            }.getType();
            // listLocal takes whatever getContent returns, which may be null; malformed JSON
            // throws out of the constructor.
            tempList = gson.<LapinApiListMsg<FubaoMallCat>>fromJson(jsonFubaoMallCat, type).getContent();
        }
        listLocal = tempList;
    }

    @SuppressLint("StaticFieldLeak")
    public void getFubaoMallCat(final CloudDataLoadListener<List<FubaoMallCat>> listener) {
        // list is set only after a fetch that returned non-empty content, so once filled no
        // further request is made.
        if (list != null && !list.isEmpty()) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, list);
            }
            return;
        }
        // Offline, no task is started and the local list is reported with
        // STATUS_FAIL_CONNECT_ERROR.
        if (!NetUtils.isConnected(context)) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, listLocal);
            }
            return;
        }
        // Started with execute(), which runs on AsyncTask's default serial executor.
        new AsyncTask<Void, Void, List<FubaoMallCat>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    // Hands over the cached list so it can be shown while the request runs.
                    listener.beforeLoad(listLocal);
                }
            }

            @Override
            protected List<FubaoMallCat> doInBackground(Void... params) {
                String api = CloudConfigManager.getInstance().getApi().getMallCatList();
                // Query parameters go only into the request URL. The cache key below is the bare
                // api string, which is the key the constructor reads.
                String requestUrl = new Api(api).addPlatformLapin().addAppVerLapin().toString();
                try {
                    String jsonStr = DataTools.getJsonFromCloud(context, requestUrl);
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<FubaoMallCat>>() {
                    }.getType();
                    // If the response yields a null message, isSuccess throws and the catch below
                    // turns it into null.
                    LapinApiListMsg msg = gson.fromJson(jsonStr, type);
                    if (msg.isSuccess()) {
                        List<FubaoMallCat> content = msg.getContent();
                        if (content != null && !content.isEmpty()) {
                            // The new JSON is cached under the bare api key, but listLocal in this
                            // instance is not updated; only list gets the new data.
                            DataCacheDAO.with(context).insertApiDataCache(api, jsonStr);
                            return content;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<FubaoMallCat> cats) {
                super.onPostExecute(cats);
                // Every failure, whatever its cause, reports STATUS_FAIL_TIMEOUT with the local
                // list.
                if (cats == null || cats.isEmpty()) {
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_TIMEOUT, CloudDataLoadListener.LIST_TYPE_LOCAL, listLocal);
                    }
                    return;
                }
                list = cats;
                if (listener != null) {
                    listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, list);
                }
            }
        }.execute();
    }
}
