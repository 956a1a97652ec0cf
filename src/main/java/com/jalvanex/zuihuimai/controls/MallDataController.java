/*
 * Loads mall data from the server for the app's screens and turns each reply into entities with
 * Gson. List and slide loads are driven by request events on the default EventBus. This singleton
 * handles them asynchronously and answers with Show…Event objects, falling back to replies stored
 * in DataCacheDAO when the request throws a RequestException. Every other static method except the
 * stylesheet download works the same way: it builds an address from a MallConfigManager endpoint
 * with Api plus addUserhash, addAppVer, addPlatform and addChannel, and sends it with a timeout in
 * milliseconds. It reads isSuccess, content and msg from a MallApiItemMsg or MallApiListMsg
 * wrapper inside a Runnable given to ThreadPoolHelper.execute, then calls onSuccess or onError on
 * the callback through HandlerUtils.post. The stylesheet method keeps one downloaded file, plus
 * its Last-modified value, in app storage.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.activity.AddressEditActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.AddressCodeEntity;
import com.jalvanex.zuihuimai.entity.mall.ChangeAttrResEntity;
import com.jalvanex.zuihuimai.entity.mall.LapinMallItem;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.MallApiListMsg;
import com.jalvanex.zuihuimai.entity.mall.MallHomePageEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderPlaceResEntity;
import com.jalvanex.zuihuimai.entity.mall.ProductExtraEntity;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallDataController {

    private static String TAG = "MallDataController";
    /**
     * Created lazily by getInstance and read outside the lock on its fast path.
     */
    private static MallDataController INSTANCE;

    /**
     * Private, so instances come only from getInstance.
     */
    private MallDataController() {
        super();
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the second test inside the class lock stops two threads that both saw null from each
     * building one.
     */
    public static MallDataController getInstance() {
        if (INSTANCE == null) {
            synchronized (MallDataController.class) {
                if (INSTANCE == null)
                    INSTANCE = new MallDataController();
            }
        }
        return INSTANCE;
    }

    /**
     * Result of a slide request, carrying either a home-page entity or a request exception, plus
     * the name copied from the GetMallSlideEvent so a receiver can match the reply to its own
     * request.
     */
    public static class ShowMallSlideEvent {

        public String name;

        /**
         * Set only by the entity constructor; exception is set only by the other constructor, so
         * one of the two is always null.
         */
        MallHomePageEntity entity;
        DataTools.RequestException exception;

        public ShowMallSlideEvent(MallHomePageEntity entity, String name) {
            super();
            this.entity = entity;
            this.name = name;
        }

        public ShowMallSlideEvent(DataTools.RequestException exception, String name) {
            super();
            this.exception = exception;
            this.name = name;
        }

        public MallHomePageEntity getEntity() {
            return entity;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Result of a list request. On success exception is null and dataTime is the delivery time. On
     * failure exception is set, lapinMallItems comes from the cache or is null, and dataTime is
     * the cached row's date, or -1 when no cache was read.
     */
    public static class ShowMallListEvent {

        List<LapinMallItem> lapinMallItems;
        long dataTime;
        DataTools.RequestException exception;
        /**
         * pageId and pageTag echo the request so each screen can pick its own reply out of events
         * on the shared bus.
         */
        int pageId;
        String pageTag;

        public ShowMallListEvent(List<LapinMallItem> entity, long time, int id, String tag, DataTools.RequestException exp) {
            super();
            lapinMallItems = entity;
            dataTime = time;
            exception = exp;
            pageId = id;
            pageTag = tag;
        }

        public List<LapinMallItem> getLapinMallItems() {
            return lapinMallItems;
        }

        public int getPageId() {
            return pageId;
        }

        public String getPageTag() {
            return pageTag;
        }

        public DataTools.RequestException getException() {
            return exception;
        }

        public long getDataTime() {
            return dataTime;
        }
    }

    /**
     * Request consumed by onGetMallListEvent. A null or empty cacheKey turns caching off: the
     * reply is neither stored nor read back on failure.
     */
    public static class GetMallListEvent {

        /**
         * Used for the network call and the cache write; the failure path reads the cache through
         * BaseApplication.CONTEXT instead.
         */
        Context context;
        String url;
        String cacheKey;
        int pageId;
        String pageTag;

        public GetMallListEvent(Context c, String u, int id, String tag, String key) {
            super();
            cacheKey = key;
            context = c;
            pageId = id;
            pageTag = tag;
            url = u;
        }
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, separate from the poster, which is
     * why the blocking getJsonFromCloud call can sit here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMallListEvent(GetMallListEvent event) {

        try {
            // Starts as an empty list, so a reply whose wrapper is null or not successful still
            // posts an empty, non-null list with no exception.
            List<LapinMallItem> entity = new ArrayList<>();
            String json = DataTools.getJsonFromCloud(event.context, event.url);
            // The anonymous TypeToken subclass keeps the generic argument LapinMallItem at
            // runtime, which Gson needs to build list items of that type.
            MallApiListMsg<LapinMallItem> apiMsg = new Gson().fromJson(json, new TypeToken<MallApiListMsg<LapinMallItem>>() {
            }.getType());
            if (apiMsg != null && apiMsg.isSuccess()) {
                entity = apiMsg.getContent();
                // Only a successful, non-empty list is written to the cache, so an empty page is
                // never stored under the key.
                if (null != entity && !entity.isEmpty()) {
                    if (!TextUtils.isEmpty(event.cacheKey)) {
                        DataCacheDAO.with(event.context).insertApiDataCache(event.cacheKey, json);
                    }
                }
            }
            // Posted in every case that does not throw, stamped with the current time and a null
            // exception, so receivers can tell fresh data from cached data.
            EventBus.getDefault().post(new ShowMallListEvent(entity, System.currentTimeMillis(), event.pageId, event.pageTag, null));
        } catch (DataTools.RequestException e) {
            e.printStackTrace();
            // Failure falls back to the last cached reply. For example, cacheKey "home" with a
            // cached row dated 1000 posts that row's items, dataTime 1000 and the exception; with
            // no key or no row it posts null items and -1.
            List<LapinMallItem> entity = null;
            long dataTime = -1;
            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (cache != null) {
                    dataTime = cache.getDate();
                    Type listType = new TypeToken<MallApiListMsg<LapinMallItem>>() {
                    }.getType();
                    // The cached text is the exact JSON stored on a successful fetch, so it parses
                    // with the same wrapper type.
                    MallApiListMsg<LapinMallItem> apiMsg = new Gson().fromJson(cache.getJson(), listType);
                    entity = apiMsg.getContent();
                }
            }
            EventBus.getDefault().post(new ShowMallListEvent(entity, dataTime, event.pageId, event.pageTag, e));
            // Reports the failure with the page tag and the exception's response code after the
            // fallback event has gone out.
            ClickAgent.requestErrorEvent(event.context, event.pageTag, e.getResponseCode(), 1);
        }
    }

    /**
     * Request consumed by getMallSlideList. url serves both as the address and as the cache key,
     * and name is echoed into ShowMallSlideEvent.
     */
    public static class GetMallSlideEvent {
        public Context context;
        public String url;
        public String name;

        public GetMallSlideEvent(Context c, String u, String name) {
            super();
            this.context = c;
            this.url = u;
            this.name = name;
        }
    }

    /**
     * Also runs on an EventBus background thread. Unlike the list handler it posts nothing when
     * the reply parses but reports failure or has no content, and after a RequestException it
     * posts only a cached page that has at least one slide.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMallSlideList(GetMallSlideEvent event) {

        Log.e("TAG", "slideUrl: " + event.url);
        try {
            MallHomePageEntity entity = null;
            String json = DataTools.getJsonFromCloud(event.context, event.url);
            Type type = new TypeToken<MallApiItemMsg<MallHomePageEntity>>() {}.getType();
            MallApiItemMsg<MallHomePageEntity> apiMsg = new Gson().fromJson(json, type);
            if (apiMsg != null && apiMsg.isSuccess()) {
                entity = apiMsg.getContent();
                if (null != entity) {
                    EventBus.getDefault().post(new ShowMallSlideEvent(entity, event.name));
                    // The raw JSON is cached under the request url after the event is posted, and
                    // only when an entity was produced.
                    DataCacheDAO.with(event.context).insertApiDataCache(event.url, json);
                }
            }
        } catch (DataTools.RequestException e) {
            // The fallback reads with event.context, keyed by the same url used when storing.
            JsonDataCache cache = DataCacheDAO.with(event.context).getApiDataCache(event.url);
            if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                String json = cache.getJson();
                Type type = new TypeToken<MallApiItemMsg<MallHomePageEntity>>() {}.getType();
                MallApiItemMsg<MallHomePageEntity> apiMsg = new Gson().fromJson(json, type);
                if (apiMsg != null && apiMsg.isSuccess()) {
                    MallHomePageEntity entity = apiMsg.getContent();
                    // Stricter than the live path: a cached entity with no slides, or null slides,
                    // is dropped rather than shown.
                    if (null != entity && entity.getSlides() != null && !entity.getSlides().isEmpty()) {
                        EventBus.getDefault().post(new ShowMallSlideEvent(entity, event.name));
                    }
                }
            }
            // Reported whether or not a cached page was posted.
            ClickAgent.requestErrorEvent(event.context, event.name, e.getResponseCode(), 1);
        }
    }

    /**
     * description :  商品详情选择属性获取接口
     *
     * @param content  传输的请求体 JsonObject.toString();
     */
    public static void productDetailAttrChange(final String content, final BaseNetLoadCallback<ChangeAttrResEntity,String> callback){

        // content is sent as the request body to the attribute-change endpoint with a 10000 ms
        // timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                ChangeAttrResEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getProductdetailsattributechange();

                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 10000, content);

                    Type type = new TypeToken<MallApiItemMsg<ChangeAttrResEntity>>(){}.getType();
                    MallApiItemMsg<ChangeAttrResEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // result takes the server msg before the success test. A failed reply
                    // therefore passes that msg to onError, while an exception during the request
                    // or parse leaves it as an empty string.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                        if(isSuccess){
                            entity = apiItemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into finals because the anonymous Runnable below can capture only
                // effectively final locals; the values are settled once the request has ended.
                final boolean finalRes = isSuccess;
                final ChangeAttrResEntity finalEntity = entity;
                final String finalResult = result;
                // The callback is reached through HandlerUtils.post, not from the pool thread. A
                // null callback makes the request fire-and-forget, since the null test is the only
                // guard.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalResult);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * 描述：领取优惠券
     */
    public static void postGetCoupon(final int id, final BaseNetLoadCallback<String,String> callback) {
        // Claims one coupon. The id goes into the address through Api.addParam, and the
        // two-argument postJsonToServer is used with an 8000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                String msg = "";
                try {
                    String url = MallConfigManager.getInstance().getApi().getDiscountreceive();

                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("id", id).addUserhash().addAppVer().addPlatform().addChannel().toString(), 8000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // On success onSuccess gets the content string; a failed reply gives onError
                    // the server msg; an exception gives onError an empty string, because result
                    // keeps its initial value.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            msg = apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalResult = result;
                final String finalMsg = msg;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalMsg);
                            } else {
                                callback.onError(finalResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 商品额外信息
     * @param id 商品id
     */
    public static void getProductExtraInfo(final int id, final BaseNetLoadCallback<ProductExtraEntity, String> callback) {
        // Reads extra product data with a GET. productId is added to the address, and the timeout
        // is 10000 ms.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                ProductExtraEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getGetproductextrainfo();
                    Api api = new Api(url);

                    String jsonResult = WebUtils.getFromServer(api.addParam("productId", id).addUserhash().addAppVer()
                            .addPlatform().addChannel().toString(), 10000);

                    Type type = new TypeToken<MallApiItemMsg<ProductExtraEntity>>() {}.getType();
                    MallApiItemMsg<ProductExtraEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);

                    // Same split as the coupon call: content on success, server msg on a failed
                    // reply, empty text after an exception.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            entity = apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalResult = result;
                final ProductExtraEntity finalEntity = entity;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：获取商品详情css样式
     */
    public static void getMallDetailCss(final Context mContext){
        // Downloads the detail-page stylesheet into the app's files directory without a callback.
        // Each exception inside is only printed, so a failed attempt does not touch the stored
        // timestamp.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String newTimeStr;
                    String oldTimeStr;
                    HttpGet httpGet = new HttpGet("https://mapi.shop.example/android.css");
                    BasicHttpParams httpParams = new BasicHttpParams();
                    // Both the connect and the read timeout are 10 * 1000 = 10000 ms.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
                    HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Any status other than 200 skips the whole update, leaving the existing file
                    // and timestamp as they are.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        // Header value, or null when the header is absent. It is saved only after
                        // the new file sits under the final name.
                        Header header = httpResponse.getLastHeader("Last-modified");
                        if (header != null) {
                            newTimeStr = header.getValue();
                        } else {
                            newTimeStr = null;
                        }

                        oldTimeStr = (String) SPUtils.get(mContext, "mallDetailCssTimestamp", "");

                        // getFilesDir() plus a separator is the prefix for both the temp name and
                        // the final name.
                        String fileDir = mContext.getFilesDir() + File.separator;
                        File dirFile = new File(fileDir);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        String tempFileName = fileDir + "MallDetailCssTemp.css";
                        String fileName = fileDir + "MallDetailCss.css";

                        // The body is streamed in 1024-byte chunks into the temp file rather than
                        // the live one, so a download that breaks midway throws before the live
                        // file is deleted.
                        BufferedInputStream bis = new BufferedInputStream(httpResponse.getEntity().getContent());
                        FileOutputStream fos = null;
                        try {
                        // 目标文件输出流
                        fos = new FileOutputStream(tempFileName);
                        byte[] buffer = new byte[1024];
                        int length;
                        // 读取数据写入临时文件
                        while ((length = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                        } finally {
                        // Nested finally blocks close the output stream first and then the input,
                        // so the input is closed even when closing the output throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            bis.close();
                        }
                        }

                        // Only after a complete write is the old file removed and the temp file
                        // renamed into its place.
                        CommonTools.deleteFile(fileName);
                        File file = new File(fileName);
                        File newFile = new File(tempFileName);
                        boolean result = newFile.renameTo(file);
                        // The timestamp advances only when the rename reports success, so it is
                        // never stored for a file that did not land under the final name.
                        if (result) {
                            SPUtils.put(mContext, "mallDetailCssTimestamp", newTimeStr);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 收藏商品
     * @param id  商品Id
     * @param isSave  是否收藏  true:商品收藏  false:商品取消收藏
     * @param callback
     */
    public static void postFavorite(final int id, final boolean isSave, final BaseNetLoadCallback<String,String> callback) {
        // isSave picks the add or the delete endpoint. Both send productId with a 5000 ms timeout,
        // and both map results the same way as the coupon call.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                String msg = "";
                try {
                    String url;

                    if (isSave){
                        url = MallConfigManager.getInstance().getApi().getFavoriteadd();
                    }else {
                        url = MallConfigManager.getInstance().getApi().getFavoritedel();
                    }

                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("productId", id).addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            msg = apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalResult = result;
                final String finalMsg = msg;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalMsg);
                            } else {
                                callback.onError(finalResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加编辑地址
     * @param postData 传输的json数据
     * @param addressType 地址类型 添加还是编辑  AddressEditActivity.ADDRESS_ADD   AddressEditActivity.ADDRESS_EDIT
     * @param callback
     */
    public static void addrssAddOrEdit(final int addressType, final String postData, final BaseNetLoadCallback<String,String> callback) {
        // Adds or edits an address. addressType equal to AddressEditActivity.ADDRESS_ADD selects
        // the add endpoint, and any other value selects edit; postData is the body, with a 10000
        // ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                boolean isSuccess = false;
                try {
                    String url;

                    if (addressType == AddressEditActivity.ADDRESS_ADD){
                        url = MallConfigManager.getInstance().getApi().getAddressadd();
                    }else {
                        url = MallConfigManager.getInstance().getApi().getAddressedit();
                    }

                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 10000, postData);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // The server msg is never read here. On success the callback gets content;
                    // every failure, whether from the reply or from an exception, ends in a fixed
                    // text.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            msg = apiItemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalMsg = msg;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalMsg);
                            } else {
                                // Same test as the endpoint choice, so the failure text names the
                                // operation that was attempted, add or edit.
                                if (addressType == AddressEditActivity.ADDRESS_ADD){
                                    callback.onError("添加地址失败");
                                }else {
                                    callback.onError("编辑地址失败");
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除地址
     * @param addressId 地址id
     * @param callback
     */
    public static void addressDelete(final int addressId, final BaseNetLoadCallback<String,String> callback) {
        // Deletes an address. addressId goes into the address string, with a 5000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String url = MallConfigManager.getInstance().getApi().getAddressdelete();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("addressId", addressId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // Only isSuccess is read. The callback receives one of two fixed texts, and
                    // any exception counts as failure because isSuccess stays false.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess("删除地址成功");
                            } else {
                                callback.onError("删除地址失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交订单
     * @param postData 请求体json
     * @param callback
     */
    public static void orderPrePay(final String postData, final BaseNetLoadCallback<OrderPlaceResEntity,String> callback) {
        // Places an order. postData is the body, with a 10000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                OrderPlaceResEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrderplace();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 10000, postData);
                    Type type = new TypeToken<MallApiItemMsg<OrderPlaceResEntity>>() {}.getType();
                    MallApiItemMsg<OrderPlaceResEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // Success passes the OrderPlaceResEntity from content; a failed reply passes
                    // the server msg; an exception passes an empty string.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            entity = apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final OrderPlaceResEntity finalResult = entity;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：获取支付订单信息
     * @param orderID 请求体json
     * @param callback
     */
    public static void orderPay(final String orderID, final BaseNetLoadCallback<JSONObject,String> callback) {
        // Fetches payment data. orderID is sent as the request body rather than as a named
        // parameter, with a 10000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                JSONObject entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrderpay();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 10000, orderID);
                    Type type = new TypeToken<MallApiItemMsg<JSONObject>>() {}.getType();
                    MallApiItemMsg<JSONObject> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // content is read into a fastjson JSONObject and handed to onSuccess as it
                    // came; failure handling matches orderPrePay.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            entity = apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final JSONObject finalResult = entity;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：取消订单
     * @param orderId 订单id
     * @param callback
     */
    public static void orderCancel(int orderId,final BaseNetLoadCallback<OrderDetailEntity,String> callback) {
        // Cancels an order. orderId is added to the address, with a 5000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                OrderDetailEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrdercancel();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("orderId",orderId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {}.getType();
                    MallApiItemMsg<OrderDetailEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // result takes the server msg before the success test, so onError gets that
                    // msg for a failed reply and an empty string after an exception.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                        if(apiItemMsg.isSuccess()){
                            entity = apiItemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final OrderDetailEntity finalEntity = entity;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：申请退款
     *
     * @param orderId    订单id
     * @param comment    退款原因
     * @param callback
     */
    public static void orderCancelPaid(int orderId, String comment, final BaseNetLoadCallback<OrderDetailEntity, String> callback) {
        // Requests a refund. orderId and comment both go through Api.addParam, with a 5000 ms
        // timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Default error text, kept when the request or the parse throws before result is
                // reassigned.
                String result = "申请退款失败，请稍后再试";
                boolean isSuccess = false;
                OrderDetailEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrdercancelpaid();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("orderId", orderId).addParam("comment", comment)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                    }.getType();
                    MallApiItemMsg<OrderDetailEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        // Three outcomes for the error text. An exception keeps the default above.
                        // A reply with isSuccess false and a null or empty msg gets the second
                        // fixed text. Any other failed reply passes its own msg.
                        result = TextUtils.isEmpty(apiItemMsg.getMsg()) ? "申请退款失败，请联系客服" : apiItemMsg.getMsg();
                        if (apiItemMsg.isSuccess()) {
                            entity = apiItemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final OrderDetailEntity finalEntity = entity;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 描述：删除订单
     * @param orderId 订单Id
     * @param callback
     */
    public static void orderDelete(int orderId,final BaseNetLoadCallback<OrderDetailEntity,String> callback) {
        // Sends orderId to the endpoint from getOrdercancel with a 5000 ms timeout, and reads the
        // reply exactly as orderCancel does.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                OrderDetailEntity entity = null;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrdercancel();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("orderId",orderId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {}.getType();
                    MallApiItemMsg<OrderDetailEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                        if(apiItemMsg.isSuccess()){
                            entity = apiItemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final OrderDetailEntity finalEntity = entity;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：确认收货
     * @param orderId 订单Id
     * @param callback
     */
    public static void orderConfirm(int orderId,final BaseNetLoadCallback<String,String> callback) {
        // Confirms receipt, sending orderId with a 5000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrderconfirm();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("orderId",orderId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // Success ignores the server msg and passes a fixed text; failure passes the
                    // server msg, or an empty string when the call threw.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess("确认收货成功");
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：延迟确认收货
     * @param orderId 订单Id
     * @param callback
     */
    public static void orderDelayConfirm(int orderId, final BaseNetLoadCallback<String, String> callback) {
        // Requests a delayed automatic confirmation, sending orderId with a 5000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                try {
                    String url = MallConfigManager.getInstance().getApi().getOrderdelayautoconfirm();
                    Api api = new Api(url);
                    String jsonResult = WebUtils.postJsonToServer(api.addParam("orderId", orderId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // Both branches of the callback receive the server msg, so the success text is
                    // whatever the server returned, possibly empty.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalMsg);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：申请售后服务
     * @param postData   请求内容
     * @param callback
     */
    public static void orderApplyService(String postData, final BaseNetLoadCallback<String,String> callback) {
        // Submits a return or service request, with a 5000 ms timeout.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                try {
                    String url = MallConfigManager.getInstance().getApi().getPlacereturnrequest();
                    Api api = new Api(url);
                    // postData is sent as the request body. On success the callback gets a fixed
                    // text rather than anything from the server.
                    String jsonResult = WebUtils.postJsonToServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 5000, postData);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {}.getType();
                    MallApiItemMsg<String> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    // Failure passes the server msg; an exception leaves it as an empty string.
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        result = apiItemMsg.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess("提交成功");
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：获取省市区街道
     * @param code       省级：空值，市级：省code，区级：市code，街道：区code
     * @param codeType   省级：0，市级：1，区级：2，街道：3
     * @param callback
     */
    public static void getCity(@Nullable final String code, final int codeType, final BaseNetLoadCallback<ArrayList<AddressCodeEntity>,String> callback) {
        // Loads one level of the address tree. codeType 0 uses the province address unchanged.
        // Values 1 to 3 add code as proviceCode, cityCode or areaCode to the city, area or street
        // address. For example, codeType 2 with a city code builds the area address carrying
        // cityCode.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                ArrayList<AddressCodeEntity> list = null;
                try {
                    String url = "";
                    String data = "";
                    // A codeType outside 0 to 3 matches no case, leaving url and data as empty
                    // strings.
                    switch (codeType){
                        case 0:
                            url = MallConfigManager.getInstance().getApi().getProvince();
                            data = url;
                            break;
                        case 1:
                            url = MallConfigManager.getInstance().getApi().getCity();
                            data = new Api(url).addParam("proviceCode", code).toString();
                            break;
                        case 2:
                            url = MallConfigManager.getInstance().getApi().getArea();
                            data = new Api(url).addParam("cityCode", code).toString();
                            break;
                        case 3:
                            url = MallConfigManager.getInstance().getApi().getStreet();
                            data = new Api(url).addParam("areaCode", code).toString();
                            break;
                    }
                    // data already carries the level parameter, so this second Api adds only the
                    // user hash, version, platform and channel before a GET with a 10000 ms
                    // timeout.
                    Api api = new Api(data);
                    String jsonResult = WebUtils.getFromServer(api.addUserhash().addAppVer().addPlatform().addChannel().toString(), 10000);
                    Type type = new TypeToken<MallApiListMsg<AddressCodeEntity>>() {}.getType();
                    MallApiListMsg<AddressCodeEntity> apiItemMsg = new Gson().fromJson(jsonResult, type);
                    if (apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()){
                            // The content list is cast to ArrayList to fit the callback's declared
                            // type; a failed reply instead keeps list null and passes the server
                            // msg.
                            list = (ArrayList<AddressCodeEntity>) apiItemMsg.getContent();
                        }else {
                            result = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalRes = isSuccess;
                final ArrayList<AddressCodeEntity> finalList = list;
                final String finalMsg = result;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalRes) {
                                callback.onSuccess(finalList);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }
}
