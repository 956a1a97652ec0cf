/*
 * Keeps one festival promotion item, taken as the first element of a list loaded from a cached
 * JSON response or fetched from a cloud endpoint. initPromoData fills mFestivalBgImage from the
 * cache on the calling thread, then fetches on the AsyncTask thread pool; refreshPromoData fetches
 * without the cache step and without a listener. Both build the URL into the shared apiUrl field,
 * and both replace the held item and post a FestivalRefreshEvent only when the fetched item
 * differs field by field from it. A successful fetch overwrites the cached JSON, so the next
 * initPromoData starts from the latest response.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Events.FestivalRefreshEvent;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.FestivalBgImage;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.utils.DataTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class FestivalPromotionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FestivalPromotionManager INSTANCE;

    private final String mFestivalPromoUrl = "http://api.promo.example/callback/getfestivalpromotion";

    private String apiUrl;

    private FestivalBgImage mFestivalBgImage;

    private FestivalPromotionManager() {
    }

    public static FestivalPromotionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FestivalPromotionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FestivalPromotionManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * After this the next getInstance builds a fresh instance with a null image and null apiUrl;
     * references already held by callers keep their old state.
     */
    public static void clearInstanc() {
        INSTANCE = null;
    }

    /**
     * Null until the cache read or a fetch has produced an item.
     */
    public FestivalBgImage getFestivalBgImage() {
        return mFestivalBgImage;
    }

    @SuppressLint("StaticFieldLeak")
    public void initPromoData(final CloudDataLoadListener listener) {
        // Runs before the task so that onPostExecute compares the fetched item with the cached
        // one; when they match, no event is posted and the listener gets status 1.
        initDataFromCache();
        new AsyncTask<Void, Void, FestivalBgImage>() {
            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    // The listener always gets null here, never the cached item.
                    listener.beforeLoad(null);
                }
            }

            @Override
            protected FestivalBgImage doInBackground(Void... params) {
                List<FestivalBgImage> festivalBgList;
                try {
                    CloudConfigData cloudDataFromLocal = CloudConfigManager.getCloudDataFromLocal(true);
                    if (cloudDataFromLocal != null && cloudDataFromLocal.getApi() != null && cloudDataFromLocal.getApi().getFestivalpromo() != null) {
                        // apiUrl is a field, so a URL from an earlier call survives. The default
                        // below only applies when neither this call nor an earlier one set a URL.
                        apiUrl = new Api(cloudDataFromLocal.getApi().getFestivalpromo()).addPlatform().addChannel().toString();
                    }
                    if (TextUtils.isEmpty(apiUrl)) {
                        apiUrl = new Api(mFestivalPromoUrl).toString();
                    }
                    // Gets back an empty list when the response is not successful, and can get
                    // null when a successful message has no content; both fall through to return
                    // null.
                    festivalBgList = getFestivalBgList(apiUrl);
                    if (festivalBgList != null && festivalBgList.size() >= 1) {
                        return festivalBgList.get(0);
                    }
                } catch (DataTools.RequestException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(FestivalBgImage result) {
                // Status 1 covers both "nothing fetched" and "fetched but equal"; only a replaced
                // item reports 0. For example, cache holds item A and the fetch returns A again,
                // so status is 1 and no event is posted.
                boolean isEqual = true;
                if (result != null && !isEqualLocal(result)) {
                    isEqual = false;
                    mFestivalBgImage = result;
                    // The event carries a new HomeUISetting, not the fetched item; the item itself
                    // is read back through getFestivalBgImage.
                    EventBus.getDefault().post(new FestivalRefreshEvent(new HomeUISetting()));
                }
                if (listener != null) {
                    listener.afterLoad(isEqual ? 1 : 0, 0, null);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same fetch as initPromoData, but it neither reloads the cache first nor reports to a
     * listener.
     */
    public void refreshPromoData() {
        new AsyncTask<Void, Void, FestivalBgImage>() {

            @Override
            protected FestivalBgImage doInBackground(Void... params) {
                List<FestivalBgImage> festivalBgList;
                try {
                    CloudConfigData cloudDataFromLocal = CloudConfigManager.getCloudDataFromLocal(true);
                    if (cloudDataFromLocal != null && cloudDataFromLocal.getApi() != null && cloudDataFromLocal.getApi().getFestivalpromo() != null) {
                        // This path adds only the platform parameter, so its URL differs from the
                        // one initPromoData builds from the same config value.
                        apiUrl = new Api(cloudDataFromLocal.getApi().getFestivalpromo()).addPlatform().toString();
                    }
                    if (TextUtils.isEmpty(apiUrl)) {
                        // Unlike initPromoData's fallback, this default also gets the platform
                        // parameter.
                        apiUrl = new Api(mFestivalPromoUrl).addPlatform().toString();
                    }
                    festivalBgList = getFestivalBgList(apiUrl);
                    if (festivalBgList != null && festivalBgList.size() >= 1) {
                        return festivalBgList.get(0);
                    }
                } catch (DataTools.RequestException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(FestivalBgImage result) {
                if (result != null && !isEqualLocal(result)) {
                    mFestivalBgImage = result;
                    EventBus.getDefault().post(new FestivalRefreshEvent(new HomeUISetting()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Identical references, including both null, count as equal; if only one side is null the
     * result is false, so a first fetched item always replaces a null held item. The string fields
     * are compared with TextUtils.equals, which treats two nulls as equal.
     */
    private boolean isEqualLocal(FestivalBgImage festivalBgImage) {
        if (mFestivalBgImage == festivalBgImage)
            return true;
        if (festivalBgImage != null && mFestivalBgImage != null)
            return mFestivalBgImage.isShowPromotion() == festivalBgImage.isShowPromotion()
                    && TextUtils.equals(mFestivalBgImage.getPromotionImage(), festivalBgImage.getPromotionImage()) && TextUtils.equals(mFestivalBgImage.getPromotionUrl(), festivalBgImage.getPromotionUrl())
                    && TextUtils.equals(mFestivalBgImage.getIconBgImage(), festivalBgImage.getIconBgImage()) && TextUtils.equals(mFestivalBgImage.getIconTextColor(), festivalBgImage.getIconTextColor())
                    && TextUtils.equals(mFestivalBgImage.getToolBarBgImage(), festivalBgImage.getToolBarBgImage())
                    && TextUtils.equals(mFestivalBgImage.getHome(), festivalBgImage.getHome()) && TextUtils.equals(mFestivalBgImage.getCategory(), festivalBgImage.getCategory())
                    && TextUtils.equals(mFestivalBgImage.getFubao(), festivalBgImage.getFubao()) && TextUtils.equals(mFestivalBgImage.getMy(), festivalBgImage.getMy())
                    && TextUtils.equals(mFestivalBgImage.getTextColor(), festivalBgImage.getTextColor());
        return false;
    }


    /**
     * Starts from an empty list so an unsuccessful or unparsable response returns empty instead of
     * null.
     */
    private List<FestivalBgImage> getFestivalBgList(String url) throws DataTools.RequestException {
        List<FestivalBgImage> festivalBgList = new ArrayList<>();
        String jsonStr;
        // Passes a null context; a request failure propagates as RequestException to the caller's
        // catch.
        jsonStr = DataTools.getJsonFromCloud(null, url);
        LapinApiListMsg<FestivalBgImage> festivalBgImageFromJson = getFestivalBgImageFromJson(jsonStr);
        if (festivalBgImageFromJson != null && festivalBgImageFromJson.isSuccess()) {
            // The cache is overwritten only when the message parsed and reports success, before
            // its content is even checked.
            DataCacheDAO.with(BaseApplication.CONTEXT).insertFestivalCache(jsonStr);
            festivalBgList = festivalBgImageFromJson.getContent();
        }
        return festivalBgList;
    }

    /**
     * Any exception is swallowed, leaving mFestivalBgImage unchanged when the cache is missing,
     * empty or malformed.
     */
    private void initDataFromCache() {
        try {
            JsonDataCache festivalCache = DataCacheDAO.with(BaseApplication.CONTEXT).getFestivalCache();
            if (festivalCache != null && !TextUtils.isEmpty(festivalCache.getJson())) {
                LapinApiListMsg<FestivalBgImage> festivalBgImageFromJson = getFestivalBgImageFromJson(festivalCache.getJson());
                if (festivalBgImageFromJson != null && festivalBgImageFromJson.isSuccess()) {
                    List<FestivalBgImage> content = festivalBgImageFromJson.getContent();
                    if (content != null && !content.isEmpty() && content.size() > 0) {
                        mFestivalBgImage = content.get(0);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The anonymous TypeToken subclass captures the full generic type, so Gson builds
     * FestivalBgImage elements instead of plain maps; Gson returns null for null or empty input.
     */
    private LapinApiListMsg<FestivalBgImage> getFestivalBgImageFromJson(String jsonStr) {
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiListMsg<FestivalBgImage>>() {
        }.getType();
        return gson.fromJson(jsonStr, type);
    }
}
