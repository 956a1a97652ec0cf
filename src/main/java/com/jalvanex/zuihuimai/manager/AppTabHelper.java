/*
 * Supplies the product-type tab list. initData fetches the list on a pool thread and stores the
 * raw JSON in the data cache, keyed by the configured API string, but only when it decodes as
 * successful with non-empty content. getLapinTabs reads that cache and falls back to the bundled
 * ProductTypeList.json asset. getZhmTabs always uses the asset. lapinApi is the state shared
 * between the two paths: it is the cache key, and it is only set once initData's background task
 * has run.
 */
package com.jalvanex.zuihuimai.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.TabTypeEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AppTabHelper {

    private static volatile AppTabHelper INSTANCE;

    /**
     * This is the cache key, assigned on the pool thread by initLapinTab. Until that happens it is
     * null, and getLapinTabs looks up the cache with a null key.
     */
    private String lapinApi;

    private AppTabHelper() {
    }

    public static AppTabHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AppTabHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppTabHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh helper whose lapinApi is null
     * again.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    public void initData(){
        initLapinTab();
    }

    private void initLapinTab(){
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bare API string, without the query parameters added below, becomes the
                    // key, so insert and lookup agree regardless of platform or version
                    // parameters.
                    lapinApi = CloudConfigManager.getInstance().getApi().getProductTypeList();
                    String apiUrl = new Api(lapinApi)
                            .addPlatformLapin()
                            .addAppVerLapin()
                            .toString();
                    String json = WebUtils.getFromServer(apiUrl);
                    LapinApiListMsg jsonMsg = getLapinDataFromJson(json);
                    // The JSON is cached only when the response is successful and non-empty, so a
                    // failed or empty response leaves the earlier cached JSON in place.
                    if (jsonMsg != null && jsonMsg.isSuccess()) {
                        List<TabTypeEntity> list = jsonMsg.getContent();
                        if (list != null && !list.isEmpty()) {
                            DataCacheDAO.with(BaseApplication.CONTEXT).insertApiDataCache(lapinApi, json);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public List<TabTypeEntity> getLapinTabs(){
        List<TabTypeEntity> tabList = null;
        try {
            JsonDataCache dataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(lapinApi);
            // Cached JSON is accepted only under the same rule used when storing it: decoded
            // successfully with non-empty content.
            if (dataCache != null && !TextUtils.isEmpty(dataCache.getJson())) {
                LapinApiListMsg<TabTypeEntity> msg = getLapinDataFromJson(dataCache.getJson());
                if (msg != null && msg.isSuccess()) {
                    List<TabTypeEntity> list = msg.getContent();
                    if (list != null && !list.isEmpty()) {
                        tabList = list;
                    }
                }
            }
        }catch (Exception e){}
        if (tabList == null){
            String json = CommonTools.readTextFromAsset("Json/ProductTypeList.json");
            LapinApiListMsg<TabTypeEntity> msg = getLapinDataFromJson(json);
            // The asset's content is returned as decoded, even when it is empty or null.
            tabList = msg.getContent();
        }
        return tabList;
    }

    public List<TabTypeEntity> getZhmTabs(){
        // This method skips the cache entirely; the result is null when the asset text decodes to
        // null, as Gson does for empty input.
        String json = CommonTools.readTextFromAsset("Json/ProductTypeList.json");
        LapinApiListMsg<TabTypeEntity> msg = getLapinDataFromJson(json);
        if (msg != null){
            return msg.getContent();
        }
        return null;
    }

    @Nullable
    private LapinApiListMsg<TabTypeEntity> getLapinDataFromJson(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // TabTypeEntity elements instead of generic maps.
        final Type pagerType = new TypeToken<LapinApiListMsg<TabTypeEntity>>() {}.getType();
        return gson.fromJson(json, pagerType);
    }

    public enum TabType{
        /**
         * Each constant carries a fixed int code in the public value field.
         */
        ALI(11),JD(22),PDD(33),SUNING(55),VIPSHOP(66),FUBAO(1);
        public int value;
        TabType(int value){
            this.value = value;
        }
    }
}
