/*
 * Holds the hot mall list in two forms: listLocal, parsed once in the constructor from the cached
 * JSON or the bundled asset, and list, filled by the first successful server fetch. getHotmallList
 * answers straight from list once it has entries. Otherwise it reports listLocal when offline, or
 * starts a task that passes listLocal to beforeLoad and fetches from the URL in the cloud config.
 * A successful fetch stores the list, reports it and writes the raw JSON to the cache.
 * getMallByName searches list when filled and listLocal otherwise.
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
import com.jalvanex.zuihuimai.entity.HotMall;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class HotmallListmanager {

    private static volatile HotmallListmanager INSTANCE;

    /**
     * Replaced on every getInstance call, so cache and network calls use whichever context was
     * passed most recently.
     */
    private Context context;
    /**
     * Set once in the constructor; it serves as the fallback result for offline and failed loads.
     */
    private List<HotMall> listLocal;
    /**
     * Null until the first successful fetch; after that it is never reloaded for this instance.
     */
    private List<HotMall> list;

    public static void clearInstanc() {
        INSTANCE = null;
    }

    public static HotmallListmanager getInstance(Context mcontext) {
        if (INSTANCE == null) {
            synchronized (HotmallListmanager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HotmallListmanager(mcontext);
                }
            }
        }
        // Runs for an existing instance as well, and the background task reads this field when it
        // runs, so a later caller's context can be the one used.
        INSTANCE.context = mcontext;
        return INSTANCE;
    }

    private HotmallListmanager(Context context) {
        this.context = context;

        JsonDataCache cache = DataCacheDAO.with(context).getMallListCacha();
        List<HotMall> list = new ArrayList<>();
        // A cache row that exists wins even if its JSON is empty; then the asset is not read and
        // listLocal stays an empty list.
        String str = cache != null ? cache.getJson() : CommonTools.readTextFromAsset("Json/MallList.json");
        if (!TextUtils.isEmpty(str))
            list = ((LapinApiListMsg<HotMall>) new Gson().fromJson(str, new TypeToken<LapinApiListMsg<HotMall>>() {
            }.getType())).getContent();
        // Can still be null if the parsed message carries no content.
        listLocal = list;
    }


    @SuppressLint("StaticFieldLeak")
    public void getHotmallList(final CloudDataLoadListener<List<HotMall>> listener) {
        // Once a server list is held, no request is made, and the listener gets afterLoad without
        // a beforeLoad call.
        if (list != null && !list.isEmpty()) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, list);
            }
            return;
        }
        // afterLoad gets STATUS_SUCCESS for a network result, STATUS_FAIL_CONNECT_ERROR when offline
        // and STATUS_FAIL_TIMEOUT when the request failed or came back empty. The failures pass
        // listLocal.
        if (!NetUtils.isConnected(context)) {
            if (listener != null) {
                listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, listLocal);
            }
            return;
        }

        new AsyncTask<Void, Void, List<HotMall>>() {
            // Filled on the background thread so that onPostExecute can cache the exact response
            // text.
            String jsonStr = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.beforeLoad(listLocal);
                }
            }

            @Override
            protected List<HotMall> doInBackground(Void... params) {
                String url = CloudConfigManager.getInstance().getApi().getMl();
                // The base URL from the cloud config's ml entry gets the platform and app version
                // parameters appended.
                url = new Api(url).addPlatformLapin().addAppVerLapin().toString();
                try {
                    String json = DataTools.getJsonFromCloud(context, url);
                    LapinApiListMsg<HotMall> listMsg = (new Gson()).fromJson(json, new TypeToken<LapinApiListMsg<HotMall>>() {
                    }.getType());
                    // A null parse result throws here and is caught below, so the listener sees
                    // the timeout status.
                    if (listMsg.isSuccess()) {
                        List<HotMall> list = listMsg.getContent();
                        if (list != null && !list.isEmpty()) {
                            jsonStr = json;
                            return list;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<HotMall> hotMalls) {
                super.onPostExecute(hotMalls);
                if (hotMalls != null && !hotMalls.isEmpty()) {
                    list = hotMalls;
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, list);
                    }
                    // Written on the main thread after the listener has been notified.
                    DataCacheDAO.with(context).insertMallListCache(jsonStr);
                } else {
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_TIMEOUT, CloudDataLoadListener.LIST_TYPE_LOCAL, listLocal);
                    }
                }
            }
        }.execute();
    }

    public HotMall getMallByName(String name) {
        // Prefers the server list; the match is the first item whose name equals the argument
        // exactly, case included.
        List<HotMall> listd = (list != null && !list.isEmpty()) ? list : listLocal;
        if (!TextUtils.isEmpty(name) && listd != null && !listd.isEmpty()) {
            for (int i = 0; i < listd.size(); i++) {
                if (name.equals(listd.get(i).getName()))
                    return listd.get(i);
            }
        }
        return null;
    }


}
