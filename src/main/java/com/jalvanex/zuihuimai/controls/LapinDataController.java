/*
 * Fetches Lapin carousel slides, banners and item lists as JSON and parses them with Gson into
 * success-flagged wrappers. After a successful parse the raw JSON is cached through DataCacheDAO.
 * Slide and banner requests add platform and app-version parameters to the URL but cache under the
 * bare URL. The matching cache readers look up that same bare URL, so a stored entry is found
 * whatever parameters were sent. Slide and banner methods return null when nothing usable is
 * found, and the list method returns an empty list.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LapinSlideEntity;
import com.jalvanex.zuihuimai.utils.DataTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: Lapin数据交互
 */

public class LapinDataController {

    private static String TAG=LapinDataController.class.getSimpleName();

    /**
     * Any failure in fetching or parsing, including a null parse result from empty JSON, ends in
     * null. A cache write failure is caught on its own, so a parsed list is still returned.
     */
    public static List<LapinSlideEntity> getSlideList(Context context, LapinColumnEntity lapinColumnEntity){
        String slideUrl=new Api(lapinColumnEntity.getCarouselUrl()).addPlatform().addAppVer().toString();
        Log.e(TAG,"slideUrl: "+slideUrl);
        try {
            String json= DataTools.getJsonFromCloud(context,slideUrl);
            Gson gson=new Gson();
            Type type=new TypeToken<LapinApiListMsg<LapinSlideEntity>>(){}.getType();
            LapinApiListMsg<LapinSlideEntity> msg=gson.fromJson(json, type);
            if(msg.isSuccess()&& msg.getContent()!=null && !msg.getContent().isEmpty()){
                List<LapinSlideEntity> list=msg.getContent();
                try {
                    DataCacheDAO.with(context).insertApiDataCache(lapinColumnEntity.getCarouselUrl(),json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no entry exists, the JSON is empty, or the content is missing or empty.
     * Parse exceptions are not caught here and reach the caller.
     */
    public static List<LapinSlideEntity> getSlideListCache(Context context, LapinColumnEntity lapinColumnEntity){
        JsonDataCache jsonDataCache= DataCacheDAO.with(context).getApiDataCache(lapinColumnEntity.getCarouselUrl());
        if(jsonDataCache!=null && !TextUtils.isEmpty(jsonDataCache.getJson())){
            String json=jsonDataCache.getJson();
            Gson gson=new Gson();
            Type type=new TypeToken<LapinApiListMsg<LapinSlideEntity>>(){}.getType();
            LapinApiListMsg<LapinSlideEntity> msg=gson.fromJson(json, type);
            if(msg.isSuccess()&& msg.getContent()!=null && !msg.getContent().isEmpty()){
                return msg.getContent();
            }
        }
        return null;
    }

    /**
     * The banner is assigned before the cache write, so if that write throws, the parsed banner is
     * still returned.
     */
    public static LapinBannerEntity getLapinBanner(Context context,LapinColumnEntity entity){
        String bannerUrl=new Api(entity.getBannerUrl()).addPlatform().addAppVer().toString();
        Log.e(TAG,"bannerUrl: "+bannerUrl);
        LapinBannerEntity lapinBannerEntity=null;
        try {
            String json= DataTools.getJsonFromCloud(context,bannerUrl);
            Gson gson=new Gson();
            Type type=new TypeToken<LapinApiItemMsg<LapinBannerEntity>>(){}.getType();
            LapinApiItemMsg<LapinBannerEntity> msg=gson.fromJson(json, type);
            if(msg.isSuccess() && msg.getContent()!=null){
                lapinBannerEntity=msg.getContent();
                DataCacheDAO.with(context).insertApiDataCache(entity.getBannerUrl(),json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lapinBannerEntity;
    }

    /**
     * Unlike the network method this reader accepts any non-null content, and a malformed cached
     * string throws out to the caller.
     */
    public static LapinBannerEntity getLapinBannerCache(Context context,LapinColumnEntity entity){
        JsonDataCache dataCache=DataCacheDAO.with(context).getApiDataCache(entity.getBannerUrl());
        if(dataCache!=null && !TextUtils.isEmpty(dataCache.getJson())){
            String json=dataCache.getJson();
            Gson gson=new Gson();
            Type type=new TypeToken<LapinApiItemMsg<LapinBannerEntity>>(){}.getType();
            com.jalvanex.zuihuimai.entity.LapinApiItemMsg<LapinBannerEntity> msg=gson.fromJson(json, type);
            if(msg.isSuccess()){
                if(msg.isSuccess()&& msg.getContent()!=null){
                    return msg.getContent();
                }
            }
        }

        return null;
    }

    /**
     * The URL is used as given and the cache key comes from the caller. On failure the caller gets
     * a new empty list, never null.
     */
    public static List<LapinItem> getLapinList(Context context, String url, String cacheKey){
        List<LapinItem> dataList=new ArrayList<>();
        try {
            String json=DataTools.getJsonFromCloud(context,url);
            Gson gson=new Gson();
            Type type=new TypeToken<LapinApiListMsg<LapinItem>>(){}.getType();
            LapinApiListMsg<LapinItem> msg=gson.fromJson(json, type);
            if(msg!=null && msg.isSuccess()){
                List<LapinItem> list=msg.getContent();
                if(list!=null&&!list.isEmpty()){
                    dataList=list;
                    DataCacheDAO.with(context).insertApiDataCache(cacheKey,json);
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }
}
