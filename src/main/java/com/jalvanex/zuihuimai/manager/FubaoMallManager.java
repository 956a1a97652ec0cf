/*
 * Supplies the Fubao mall list, preferring the list fetched from the cloud, then the cached
 * response, then a JSON file bundled in the assets. The constructor fills mallLocalList once from
 * the cache entry keyed by the list API string, or from the asset when there is no entry.
 * getFubaoMall answers from memory or from the local list when possible, otherwise enqueues a
 * Retrofit call; on success it stores mallList, notifies the listener and then caches the
 * re-serialized body. getDataFromLocal offers a synchronous read of whichever list is filled.
 */
package com.jalvanex.zuihuimai.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FubaoMallManager {
    private static volatile FubaoMallManager INSTANCE;
    private List<FubaoMallItem> mallList;  // 服务器上所有Mall
    private List<FubaoMallItem> mallLocalList;  // 本地缓存中所有Mall

    private Context context;


    /**
     * Replaces the stored context on each call; the constructor, and so the cache read, runs only
     * on first creation.
     */
    public static FubaoMallManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (FubaoMallManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FubaoMallManager(context);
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
     * 优先返回网络数据,若为空则返回本地缓存(无缓存时为asset中的数据)
     */
    public List<FubaoMallItem> getDataFromLocal() {
        // Returns the manager's own list object when one is filled, so changes by the caller
        // affect later reads; with neither filled, a new empty list.
        List<FubaoMallItem> list = new ArrayList<>();
        if (mallList != null && !mallList.isEmpty()) {
            list = mallList;
        } else if (mallLocalList != null && !mallLocalList.isEmpty()) {
            list = mallLocalList;
        }
        return list;
    }

    /**
     * A cache entry that exists but holds empty JSON yields an empty list; the asset is read only
     * when there is no entry at all.
     */
    public FubaoMallManager(Context context) {
        this.context = context;
        List<FubaoMallItem> tempList = new ArrayList<>();
        JsonDataCache apiDataCache = DataCacheDAO.with(context).getApiDataCache(CloudConfigManager.getInstance().getApi().getFubaoMallList());
        String jsonFubaoMall = "";
        if (apiDataCache != null) {
            jsonFubaoMall = apiDataCache.getJson();
        } else {
            jsonFubaoMall = CommonTools.readTextFromAsset("Json/FubaoMallList.json");
        }
        if (!TextUtils.isEmpty(jsonFubaoMall)) {
            Gson gson = new Gson();
            Type type = new TypeToken<LapinApiListMsg<FubaoMallItem>>() {
            }.getType();
            tempList = gson.<LapinApiListMsg<FubaoMallItem>>fromJson(jsonFubaoMall, type).getContent();
        }
        mallLocalList = tempList;
    }

    public void getFubaoMall(final CloudDataLoadListener<List<FubaoMallItem>> listener) {
        if (mallList != null && !mallList.isEmpty()) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, mallList);
            }
            return;
        }
        if (!NetUtils.isConnected(context)) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, mallLocalList);
            }
            return;
        }
        final String api = CloudConfigManager.getInstance().getApi().getFubaoMallList();
        // Requests 8 items; the count is part of the request URL only, not of the cache key.
        final String requestUrl = new Api(api).addParam("count", 8).addPlatformLapin().addAppVerLapin().toString();
        Call<LapinApiListMsg<FubaoMallItem>> call = ApiRequest.getService().getFubaoMallList(requestUrl);
        call.enqueue(new Callback<LapinApiListMsg<FubaoMallItem>>() {
            @Override
            public void onResponse(Call<LapinApiListMsg<FubaoMallItem>> call, Response<LapinApiListMsg<FubaoMallItem>> response) {
                LogUtil.e("TAG", "responseCode: "+response.code());
                // A non-2xx response or a null body reports status 1 with the cached list.
                LapinApiListMsg<FubaoMallItem> body = response.isSuccessful() ? response.body() : null;
                if (body == null) {
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, mallLocalList);
                    }
                    return;
                }
                // A successful response with null or empty content reports STATUS_FAIL_TIMEOUT
                // with the local list.
                if (body.getContent() == null || body.getContent().isEmpty()) {
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_TIMEOUT, CloudDataLoadListener.LIST_TYPE_LOCAL, mallLocalList);
                    }
                    return;
                }
                mallList = body.getContent();
                if (listener != null) {
                    // The listener is notified before the cache write, so a failing write cannot
                    // hold back the callback.
                    listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, body.getContent());
                }
                // The body is re-serialized with Gson rather than stored as received; the
                // constructor of a later instance reads this entry, while this instance's
                // mallLocalList is left as it was.
                DataCacheDAO.with(context).insertApiDataCache(api, new Gson().toJson(body));
            }

            // Network errors and body conversion errors arrive here and report the local list with
            // STATUS_FAIL_CONNECT_ERROR.
            @Override
            public void onFailure(Call<LapinApiListMsg<FubaoMallItem>> call, Throwable t) {
                if (listener != null) {
                    listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, mallLocalList);
                }
            }
        });
    }
}
