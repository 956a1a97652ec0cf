/*
 * Loads the home screen UI settings, first at once from the local database cache or from a bundled
 * asset, then in the background from the server. initHomeUISettingData stores the local value in
 * homeUISetting and hands it to the listener's beforeLoad. A pool thread then picks the URL from
 * the locally stored cloud config, fetches and parses the JSON, and caches the raw text when the
 * response reports success, so the next getDataFromLocal reads it. onPostExecute replaces
 * homeUISetting and calls afterLoad only for a non-null server result, so a failed fetch produces
 * no afterLoad call.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;

public class HomeUISettingManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed manager.
     */
    private static volatile HomeUISettingManager INSTANCE;
    /**
     * Default endpoint, used whenever the cloud config has no non-empty home UI setting URL.
     */
    private final String apiUrl = "https://api.zuihuimai.com/api/ui/gethomeuisettings";

    private HomeUISettingManager() {
    }

    public static HomeUISettingManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HomeUISettingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeUISettingManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The next getInstance builds a new manager with empty fields, while callers that already hold
     * the old instance keep using it.
     */
    public static void clearInstanc() {
        INSTANCE = null;
    }

    private HomeUISetting homeUISetting;
    private String finalUrl;
    private Unbinder unbinder;
    private View baseView;

    /**
     * Tries the database cache first and falls back to the bundled asset; returns null only if
     * neither yields a successful message with content.
     */
    public HomeUISetting getDataFromLocal() {
        HomeUISetting setting = null;
        try {
            JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT).getHomeUICache();
            if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                LapinApiItemMsg<HomeUISetting> msg = getMsgFromJson(cache.getJson());
                if (msg != null && msg.isSuccess()) {
                    HomeUISetting uiSetting = msg.getContent();
                    if (uiSetting != null) {
                        setting = uiSetting;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (setting == null) {
            // This parse sits outside the try, so a malformed asset throws to the caller instead
            // of returning null.
            LapinApiItemMsg<HomeUISetting> msg = getMsgFromJson(CommonTools.readTextFromAsset("Json/HomeUISetting.json"));
            if (msg != null && msg.isSuccess()) {
                HomeUISetting uiSetting = msg.getContent();
                if (uiSetting != null) {
                    setting = uiSetting;
                }
            }
        }
        return setting;
    }

    private LapinApiItemMsg<HomeUISetting> getMsgFromJson(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type LapinApiItemMsg<HomeUISetting>
        // so Gson can build the nested content object.
        return gson.fromJson(json, new TypeToken<LapinApiItemMsg<HomeUISetting>>() {
        }.getType());
    }

    @SuppressLint("StaticFieldLeak")
    public void initHomeUISettingData(final CloudDataLoadListener listener) {

        // Read on the calling thread before the task starts, because onPreExecute runs before
        // doInBackground and passes this value to beforeLoad.
        homeUISetting = getDataFromLocal();

        AsyncTask<Void, Void, HomeUISetting> task = new AsyncTask<Void, Void, HomeUISetting>() {

            @Override
            protected HomeUISetting doInBackground(Void... params) {
                try {
                    String url;
                    CloudConfigData data = CloudConfigManager.getCloudDataFromLocal(true);
                    if (data != null && data.getApi() != null && data.getApi().getHomeUISetting() != null) {
                        String homeUISetting = data.getApi().getHomeUISetting();
                        // The configured URL wins only when it is non-empty; an empty string falls
                        // back to apiUrl just like a missing entry.
                        url = TextUtils.isEmpty(homeUISetting) ? apiUrl : homeUISetting;
                    } else {
                        url = apiUrl;
                    }

                    finalUrl = new Api(url, true).toString();
                    HomeUISetting setting = getDataFromServer(finalUrl);
                    if (setting != null) {
                        return setting;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.beforeLoad(homeUISetting);
                }
            }

            @Override
            protected void onPostExecute(HomeUISetting newHomeUiSetting) {
                if (newHomeUiSetting != null) {
                    homeUISetting = newHomeUiSetting;
                    if (listener != null) {
                        listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, homeUISetting);
                    }
                }
            }
        };
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private HomeUISetting getDataFromServer(String finalUrl) throws DataTools.RequestException {
        HomeUISetting setting = null;
        String json = DataTools.getJsonFromCloud(null, finalUrl);
        LapinApiItemMsg<HomeUISetting> lapinMsg = getMsgFromJson(json);
        if (lapinMsg != null && lapinMsg.isSuccess()) {
            // Only successful responses are cached, and the raw JSON is stored so getDataFromLocal
            // can parse it with the same method.
            DataCacheDAO.with(BaseApplication.CONTEXT).insertHomeUICache(json);
            setting = lapinMsg.getContent();
        }
        return setting;
    }

    boolean needReloadAvatar;

}
