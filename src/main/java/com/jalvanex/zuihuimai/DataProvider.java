/*
 * Fetches app data from the backend and hands it to the UI through EventBus events, callbacks or
 * return values. It keeps a JSON copy per URL or key in DataCacheDAO to fall back on. Most screens
 * ask by posting a Get* event. The matching @Subscribe handler, run on EventBus's background pool
 * while this singleton is registered, downloads with DataTools, parses with Gson into
 * LapinApiItemMsg or LapinApiListMsg wrappers, and posts a Show* or result event; a
 * DataTools.RequestException switches it to the cached copy and a ClickAgent error report. Other
 * paths use Retrofit's ApiRequest service, a SOAP call, a raw HttpURLConnection POST,
 * SharedPreferences counters for daily coin tasks, and splash media downloads into the cache
 * directory.
 */
package com.jalvanex.zuihuimai;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.Events.FocusEventManager;
import com.jalvanex.zuihuimai.Events.GetDeviceRelatedCatEvent;
import com.jalvanex.zuihuimai.Events.GetLapinInfoBottomDataEvent;
import com.jalvanex.zuihuimai.Events.GetMedalDataEvent;
import com.jalvanex.zuihuimai.Events.GetSplashADEvent;
import com.jalvanex.zuihuimai.Events.NotifyCouponEmpty;
import com.jalvanex.zuihuimai.Events.RefreshDeviceCatListShowEvent;
import com.jalvanex.zuihuimai.Events.ShowMedalEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.activity.MyMessageActivity;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.activity.ShowLapinInfoBottomDataEvent;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CheckInTaskInfo;
import com.jalvanex.zuihuimai.entity.DeviceRelatedCat;
import com.jalvanex.zuihuimai.entity.FanliItem;
import com.jalvanex.zuihuimai.entity.IncomeInfoEntity;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LaduCollectEntity;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinArticleEntry;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinCloudApi;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.LapinFocusItem;
import com.jalvanex.zuihuimai.entity.LapinInfoBottomBarEntity;
import com.jalvanex.zuihuimai.entity.LapinInfoEvent;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LapinShortcutEntity;
import com.jalvanex.zuihuimai.entity.LapinSlideEntity;
import com.jalvanex.zuihuimai.entity.SmallBanner;
import com.jalvanex.zuihuimai.entity.SplashADEntity;
import com.jalvanex.zuihuimai.entity.Time;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.UsersUtils;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取云端数据的类
 */
public class DataProvider {
    /**
     * Set while downloadSplashResource walks its list, so a call arriving meanwhile returns at
     * once instead of fetching the same files a second time; cleared when the loop ends.
     */
    private static boolean sSplashImgDownloading;
    public static final int ERROR_CONNECT_FAILED = 0;
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNKNOWN = 2;
    public static final int ERROR_READ_FAILED = 3;
    private static DataProvider INSTANCE;

    /**
     * Task type codes, sent to the server as text and built into the SharedPreferences key;
     * onDoCoinTaskEvent treats check-in and share differently after the call.
     */
    public static final int TASK_TYPE_CHECK_IN = 2;
    public static final int TASK_TYPE_SHARE = 6;

    /**
     * Private so the only instance comes from getInstance.
     */
    private DataProvider() {
    }

    /**
     * Tests INSTANCE once without the lock and again inside it, so later callers skip
     * synchronisation and two racing first calls still end up with a single object.
     */
    public static DataProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (DataProvider.class) {
                if (INSTANCE == null)
                    INSTANCE = new DataProvider();
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the detail URL as <fanlidetail>/<id>/<mall>, so id "88" and mall "2" end in "/88/2",
     * and loads it with DataTools.getJsonAsync. Each result leads to one call of either
     * callback.onSuccess with the item or callback.onError with an empty string.
     */
    public static void getLapinItemFromIdAndMall(String id, String mall, final BaseTCallback<FanliItem, String> callback) {
        String url = CloudConfigManager.getInstance().getApi().getFanlidetail() + "/" + id;
        url += "/" + mall;
        DataTools.getJsonAsync(new Api(url).toString(), new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {

            }

            // No cached JSON is supplied for this lookup.
            @Override
            public JsonDataCache readCacheJson() {
                return null;
            }

            @Override
            public void onSuccess(int fromWhere, String json, long time) {
                Gson gson = new Gson();
                boolean isSuccess = false;
                Type type = new TypeToken<LapinApiItemMsg<FanliItem>>() {
                }.getType();
                LapinApiItemMsg<FanliItem> lapinMsg = null;
                // Malformed JSON is caught and leaves lapinMsg null, which falls through to
                // onError below.
                try {
                    lapinMsg = gson.fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (lapinMsg != null && lapinMsg.isSuccess()) {
                    FanliItem item = lapinMsg.getContent();
                    // A message flagged as success but without content is still reported as an
                    // error.
                    if (item != null) {
                        isSuccess = true;
                        callback.onSuccess(item);
                    }
                }
                if (!isSuccess) {
                    callback.onError("");
                }
            }

            @Override
            public void onFailed(int errorCode, int fromWhere) {
                callback.onError("");
            }
        });
    }

    /**
     * Treats a logged-out user as having done the task, so this returns true before any count is
     * read; otherwise true once today's count is at least 1.
     */
    public static boolean hasDoneTaskToday(Context context,int type) {
        if (!UserManager.getInstance().isLogin()) return true;
        int doneTimes = getTaskDoneTimesToday(context, type);
        LogUtil.e("TAG", "checkTaskState：type-" + type + ", hasDone: " + (doneTimes > 0));

        return doneTimes > 0;
    }

    /**
     * Reads the preference value "<millis>|<count>" written by saveCoinTaskInfo and returns the
     * count only when the millis fall on today's YYYYMMDD; any other day gives 0. The default
     * "0|0" is the epoch day, so a task never saved reads as 0. Returns -1 when logged out.
     */
    public static int getTaskDoneTimesToday(Context context,int type) {
        if (!UserManager.getInstance().isLogin()) return -1;
        String data = (String) SPUtils.get(context, getTaskConfigName(type), "0|0");
        // An empty value or one without "|" gives 0.
        if (!TextUtils.isEmpty(data) && data.contains("|")) {
            String lastDateMillis = data.substring(0, data.indexOf("|"));
            String done = data.substring(data.indexOf("|") + 1);
            Time lastTime = new Time(new Date(Long.valueOf(lastDateMillis)));
            String lastDate = lastTime.getYYYYMMDD();
            Time currentTime = new Time(new Date());
            // Example: "T|3" with T saved earlier today returns 3, while the same stored value
            // read on a later day returns 0; the daily count resets this way without anything
            // clearing the preference.
            if (currentTime.getYYYYMMDD().equals(lastDate)) {
                //同一天内，done表示今天已完成的次数
                return Integer.valueOf(done);
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * One key per user and task type, e.g. user 42 and type 2 give "coinTaskStateInfoHolder-42-2",
     * so accounts on one device keep separate counts. Returns "" when logged out; every caller in
     * this class checks login before using it.
     */
    private static String getTaskConfigName(int taskType){
        if (!UserManager.getInstance().isLogin())return "";
        return "coinTaskStateInfoHolder" + "-" + UserManager.getInstance().getUserInfo().getUserID() + "-" + taskType;
    }

    /**
     * 从缓存获取数据源
     *
     * @param key api
     */
    public static List<LapinItem> getLapinListCache(@NonNull String key) {
        // Returns null when nothing is cached under key; otherwise the parsed content, which may
        // itself be null if the cached JSON carries none.
        List<LapinItem> items = null;
        JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(key);
        if (jsonDataCache != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<LapinApiListMsg<LapinItem>>() {
            }.getType();
            LapinApiListMsg<LapinItem> msg =
                    gson.fromJson(jsonDataCache.getJson(), type);
            items = msg.getContent();

        }
        return items;
    }

    /**
     * 保存到数据库
     *
     * @param key  api
     */
    public static void saveLapinListCache(@NonNull String key, @NonNull LapinApiListMsg<LapinItem> msg) {
        // Serialises msg back to JSON with Gson, so the stored text has the same wrapper shape
        // that getLapinListCache and the list fallback parse.
        DataCacheDAO.with(BaseApplication.CONTEXT).insertApiDataCache(key, new Gson().toJson(msg));
    }

    //获取信息、关注、收藏数并以粘性事件发布；失败时发布0
    public static void getLapinInfo(Context context) {

        // Held in an array so the anonymous callback can write into it; stays 0,0,0 unless a reply
        // with content arrives.
        final int[] result = new int[]{0, 0, 0};
        try {
            String _url = CloudConfigManager.getInstance().getApi().getLapinInfo();
            // The query carries the user hash plus the platform and app-version parameters that
            // the Api helpers append.
            _url = new Api(_url).addParam("userhash", UserManager.getInstance().getUserHash(context))
                    .addPlatformLapin().addAppVerLapin().toString();
            ApiRequest.getService().getLapinInfo(_url).enqueue(new Callback<LapinApiItemMsg<LapinInfoEvent>>() {
                @Override
                public void onResponse(Call<LapinApiItemMsg<LapinInfoEvent>> call, Response<LapinApiItemMsg<LapinInfoEvent>> response) {
                    // An HTTP error status or an empty body skips this block and posts nothing; a
                    // body whose content is null posts zeros.
                    if(response.isSuccessful()&&response.body()!=null){
                        LapinApiItemMsg<LapinInfoEvent> lapinApiItemMsg = response.body();
                        if(lapinApiItemMsg!=null&&lapinApiItemMsg.getContent()!=null){
                            LapinInfoEvent lapinInfoEvent = lapinApiItemMsg.getContent();
                            result[0]=lapinInfoEvent.Infomation;
                            result[1]=lapinInfoEvent.Attention;
                            result[2]=lapinInfoEvent.Favorite;
                        }
                        // Sticky, so a screen that subscribes after the reply still receives the
                        // latest counts.
                        EventBus.getDefault().postSticky(new LapinInfoEvent(result[0], result[1], result[2]));
                    }
                }

                @Override
                public void onFailure(Call<LapinApiItemMsg<LapinInfoEvent>> call, Throwable t) {
                    EventBus.getDefault().postSticky(new LapinInfoEvent(result[0], result[1], result[2]));
                }
            });
        }catch (Exception e) {
            // Anything thrown while building the URL or enqueuing the call still ends in a sticky
            // event with zeros.
            EventBus.getDefault().postSticky(new LapinInfoEvent(result[0], result[1], result[2]));
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserFanliData( final BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean,String> callback) {
        // Stores the content in UserManager before calling back, so code run from the callback
        // already sees it there. A reply with an error status, no body or no content calls neither
        // callback method; a network failure calls onError("请求失败") and a throw while building the
        // request calls onError("申请失败"). callback may be null.
        try {
            String url = CloudConfigManager.getInstance().getApi().getUserinfo();
            url = new Api(url, true).toString();
            ApiRequest.getService().getZhmUserInfo(url).enqueue(new Callback<LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean>>() {
                @Override
                public void onResponse(Call<LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean>> call, Response<LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean>> response) {
                    if(response.isSuccessful()&&response.body()!=null){
                        LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean> msg = response.body();
                        if(msg.getContent()!=null){
                            UserManager.getInstance().setZhmUserInfo(msg.getContent());
                            if(callback!=null){
                                callback.onSuccess(msg.getContent());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean>> call, Throwable t) {
                    LogUtil.d("TAG","onFailure："+t.getMessage());
                    if(callback!=null){
                        callback.onError("请求失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(callback!=null){
                callback.onError("申请失败");
            }
        }
    }

    /**
     * 获取账户收入信息
     */
    public void getIncomeInfo() {
        // Each path posts one IncomeInfoEvent; on any failure the entity is a fresh empty
        // IncomeInfoEntity rather than null, so receivers read the success flag to tell real data
        // from the placeholder.
        try {
            String url = CloudConfigManager.getInstance().getApi().getFinanceIncomeInfo();
            url = new Api(url, true).toString();
            ApiRequest.getService().getIncomeInfo(url).enqueue(new Callback<LapinApiItemMsg<IncomeInfoEntity>>() {
                @Override
                public void onResponse(Call<LapinApiItemMsg<IncomeInfoEntity>> call, Response<LapinApiItemMsg<IncomeInfoEntity>> response) {
                    boolean isSuccess = false;
                    IncomeInfoEntity incomeInfoEntity = new IncomeInfoEntity();
                    if(response.isSuccessful()&&response.body()!=null){
                        LapinApiItemMsg<IncomeInfoEntity> msg = response.body();
                        // Here, unlike getUserFanliData, the message's own success flag must also
                        // be true.
                        if(msg.isSuccess()&&msg.getContent()!=null){
                            isSuccess=true;
                            incomeInfoEntity = msg.getContent();
                        }
                    }
                    EventBus.getDefault().post(new IncomeInfoEvent(isSuccess,incomeInfoEntity));
                }
                @Override
                public void onFailure(Call<LapinApiItemMsg<IncomeInfoEntity>> call, Throwable t) {
                    EventBus.getDefault().post(new IncomeInfoEvent(false,new IncomeInfoEntity()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new IncomeInfoEvent(false, new IncomeInfoEntity()));
        }
    }

    /**
     * Posts DeleteMessageResultEvent with the caller's list position, so the message screen can
     * match the result to its row. Success means only an HTTP success with a non-null body; the
     * body's fields are not checked. If building the URL throws, nothing is posted.
     */
    public static void deleteMessage(Context context, final int position, int infoID) {
        try {
            String _url = CloudConfigManager.getInstance().getApi().getDeleteMessage();
            _url = new Api(_url).addParam("userhash", UserManager.getInstance().getUserHash(context))
                    .addParam("infoid", infoID)
                    .addPlatformLapin().addAppVerLapin().toString();
            ApiRequest.getService().postRequest(_url).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    boolean isSuccess = false;
                    if(response.isSuccessful()&&response.body()!=null){
                        isSuccess=true;
                    }
                    EventBus.getDefault().post(new MyMessageActivity.DeleteMessageResultEvent(isSuccess, position));
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    EventBus.getDefault().post(new MyMessageActivity.DeleteMessageResultEvent(false, position));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs a blocking SOAP DoNewsTask call with a 10000 ms timeout on EventBus's async pool.
     * sendFinish turns true only if the call returns without throwing; success only if
     * DoNewsTaskResult reads "true" in any letter case, with a missing property read as "false".
     */
    @Deprecated
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDoCoinTaskEvent(DoCoinTaskEvent event) {
        if (!UserManager.getInstance().isLogin()) return;
        String _url = CloudConfigManager.getInstance().getApi().getGoldTask();
        _url = new Api(_url).addPlatformLapin().addAppVerLapin().toString();
        boolean sendFinish = false;
        boolean success = false;
        try {
            String METHOD_NAME = "DoNewsTask";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("userHash", UserManager.getInstance().getUserHash(event.context));
            request.addProperty("type", event.type + "");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            // dotNet makes ksoap2 encode the envelope in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(_url, 10000);
            transport.debug = false;
            transport.call(NAMESPACE + "DoNewsTask", envelope);
            String result = "false";
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                result = object.getPropertySafelyAsString("DoNewsTaskResult", "false");
                result = result.toLowerCase();
                success = "true".equals(result);
            }
            LogUtil.e("TAG", "DoTaskResult: type-" + event.type + ", result: " + success);
            sendFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Check-in always reports back with both flags, so the UI can tell a refusal
        // (requestSuccess true, success false) from a call that never completed. A share only
        // triggers the auto-login when the server accepted it.
        if (event.type == TASK_TYPE_CHECK_IN) {
            EventBus.getDefault().post(new SendCheckInResult(success, sendFinish));
        } else if (event.type == TASK_TYPE_SHARE && success && sendFinish) {
            UserManager.getInstance().tryAutoLogin(true, "fromShare");
        }

        // Only a confirmed success adds to today's local count.
        if (success) {
            saveCoinTaskInfo(event.context ,event.type, System.currentTimeMillis());
        }

    }

    /**
     * Writes "<time>|<today's count + 1>". Because the count reads 0 on a new day, the first save
     * of a day stores 1 and a second save the same day stores 2.
     */
    public static void saveCoinTaskInfo(Context context, int taskType, long time) {
        if (!UserManager.getInstance().isLogin())return;
        int done = getTaskDoneTimesToday(context, taskType) + 1;
        SPUtils.put(context, getTaskConfigName(taskType), time + "|" + done);
    }

    /**
     * Fetches check-in task info with type 3 and posts the result sticky; empty reply text posts a
     * SendCheckInTaskInfo holding null, while a thrown request or parse error posts nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void GetCheckInTaskInfoEvent(GetCheckInTaskInfo event) {
        String _url = CloudConfigManager.getInstance().getApi().getCoinTask();
        _url = new Api(_url).addParam("userhash", UserManager.getInstance().getUserHash(event.context))
                .addParam("type", 3).toString();
        try {
            String json = DataTools.getJsonFromCloud(event.context, _url);
            if (!TextUtils.isEmpty(json)) {
                CheckInTaskInfo info = new Gson().
                        fromJson(json, CheckInTaskInfo.class);
                EventBus.getDefault().postSticky(new SendCheckInTaskInfo(info));
            } else {
                EventBus.getDefault().postSticky(new SendCheckInTaskInfo(null));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The medal list is XML; a medal is lit when the signed-in user's flag n-1 is '1' for medal n.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMedalDataEvent(GetMedalDataEvent event) {
        // Logged-out users get no medal event at all, since the flags come from the signed-in
        // user's info.
        if (!UserManager.getInstance().isLogin()) return;
        String flags = UserManager.getInstance().getUserInfo().getMedal();
        try {
            String xml = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, CloudConfigManager.getInstance().getApi().getMedalList());
            if (TextUtils.isEmpty(xml)) return;
            // The reply is parsed as XML from its UTF-8 bytes; an empty reply or a null result
            // from the parser ends the handler without posting.
            ArrayList<Map<String, String>> medals = UsersUtils.parseMedalInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            if (medals == null) return;
            ArrayList<Map<String, String>> light = new ArrayList<>();
            ArrayList<Map<String, String>> unlight = new ArrayList<>();
            for (Map<String, String> medal : medals) {
                int n = Integer.parseInt(medal.get("id"));
                // Example with flags "101": medals 1 and 3 are lit, medal 2 is not, and medal 4 is
                // unlit because the string has only three characters.
                boolean lit = flags.length() >= n && flags.charAt(n - 1) == '1';
                (lit ? light : unlight).add(medal);
            }
            final ShowMedalEvent showMedalEvent = new ShowMedalEvent(light, unlight, flags);
            // Handed on through the main thread, so that it reaches MedalActivity, which asks in
            // onCreate and subscribes in onStart, however fast the reply.
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(showMedalEvent);
                }
            });
        } catch (DataTools.RequestException e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取轮播图
     * */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnGetFocusEvent(FocusEventManager.GetFocusEvent event) {
        // Chooses the endpoint from event.type, which is matched against "福包" and "首页". The final
        // URL, with platform and version parameters, is both the request and the cache key, so the
        // fallback finds what getFocusList stored. On failure it posts cached items only if the
        // cached message parses with success, then reports the error labelled with the type plus
        // "——幻灯".
        LapinCloudApi api = CloudConfigManager.getInstance().getApi();
        String _url = null;
        switch (event.type) {
            case "福包":
                _url = api.getFubaoFocus();
                break;
            case "首页":
                _url = api.getFocus();
                break;
        }
        _url = new Api(_url).addPlatformLapin().addAppVerLapin().toString();
        String key = _url;
        try {
            List<LapinFocusItem> items = getFocusList(event.context, _url,true);
            // After a successful download this posts even an empty list.
            EventBus.getDefault().post(new FocusEventManager.ShowFocusEvent(items, event.type));
        } catch (DataTools.RequestException e) {
            // key equals the URL getFocusList saved under, so a copy from an earlier successful
            // download is found here.
            JsonDataCache jsonDataCache = DataCacheDAO.with(event.context).getApiDataCache(key);
            if (jsonDataCache != null && !TextUtils.isEmpty(jsonDataCache.getJson())) {
                String json = jsonDataCache.getJson();
                LapinApiListMsg<LapinFocusItem> apiMsg = new Gson().fromJson(json,
                        new TypeToken<LapinApiListMsg<LapinFocusItem>>() {
                        }.getType());
                if (apiMsg.isSuccess()) {
                    List<LapinFocusItem> items = apiMsg.getContent();
                    EventBus.getDefault().post(new FocusEventManager.ShowFocusEvent(items, event.type));
                }

            }
            ClickAgent.requestErrorEvent(event.context,event.type+"——幻灯",e.getResponseCode(),1);
        }
    }

    /**
     * Returns an empty list when the server's success flag is false. The raw JSON is cached under
     * api only when saveCache is set and at least one item came back, so an empty reply never
     * replaces an older non-empty copy.
     */
    private List<LapinFocusItem> getFocusList(Context context, String api, boolean saveCache) throws DataTools.RequestException {
        List<LapinFocusItem> items = new ArrayList<>();
        String json = DataTools.getJsonFromCloud(context, api);
        LapinApiListMsg<LapinFocusItem> apiMsg = new Gson().fromJson(json,
                new TypeToken<LapinApiListMsg<LapinFocusItem>>() {
                }.getType());
        if (apiMsg.isSuccess()) {
            items = apiMsg.getContent();
            if (items != null && !items.isEmpty() && saveCache)
                DataCacheDAO.with(context).insertApiDataCache(api, json);
        }
        return items;
    }

    /**
     * Same fetch-then-cache-fallback pattern as the focus handler, keyed by event.url after it
     * passes through Api. Unlike focus, a successful but empty list posts nothing and leaves the
     * cache untouched.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getLapinSlideList(final GetSlideEvent event) {
        Context context = event.context;
        String api = new Api(event.url).toString();
        Log.e("TAG", "slideUrl: " + api);

        try {
            String json = DataTools.getJsonFromCloud(context, api);
            LapinApiListMsg<LapinSlideEntity> lapinApiMsg = new Gson().fromJson(json,
                    new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
                    }.getType());
            if (lapinApiMsg.isSuccess()) {
                List<LapinSlideEntity> list = lapinApiMsg.getContent();
                if (list != null && !list.isEmpty()) {
                    EventBus.getDefault().post(new ShowSlideEvent(list, event.name));
                    DataCacheDAO.with(context).insertApiDataCache(api, json);
                }
            }
        } catch (DataTools.RequestException e) {
            JsonDataCache jsonDataCache = DataCacheDAO.with(context).getApiDataCache(api);
            if (jsonDataCache != null && !TextUtils.isEmpty(jsonDataCache.getJson())) {
                String json = jsonDataCache.getJson();
                LapinApiListMsg<LapinSlideEntity> lapinApiMsg = new Gson().fromJson(json,
                        new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
                        }.getType());
                if (lapinApiMsg.isSuccess()) {
                    List<LapinSlideEntity> list = lapinApiMsg.getContent();
                    if (list != null && !list.isEmpty()) {
                        EventBus.getDefault().post(new ShowSlideEvent(list, event.name));
                    }
                }

            }
            ClickAgent.requestErrorEvent(context, event.name + "——幻灯", e.getResponseCode(), 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnGetlapinListEvent(final GetlapinListEvent event) {
        try {
            List<LapinItem> items = getLapinList(event.context, event.url,event.cacheKey);
            EventBus.getDefault().post(new ShowLapinListEvent(items, System.currentTimeMillis(), event.pageId, event.pageTag, null));
        } catch (DataTools.RequestException e) {
            e.printStackTrace();
            long date = -1;
            List<LapinItem> items = null;
            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (jsonDataCache != null) {
                    date = jsonDataCache.getDate();
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<LapinItem>>() {
                    }.getType();
                    LapinApiListMsg<LapinItem> msg =
                            gson.fromJson(jsonDataCache.getJson(), type);
                    items = msg.getContent();
                }
            }
            EventBus.getDefault().post(new ShowLapinListEvent(items, date, event.pageId, event.pageTag, e));

            //自定义统计
            ClickAgent.requestErrorEvent(event.context, event.pageTag, e.getResponseCode(), 1);
        }
    }

    /**
     * Removes items whose isLegal() is false before returning. The cache stores the raw server
     * JSON, so lists later read back from it, here or through getLapinListCache, have not passed
     * through that filter. Nothing is cached for an empty list or an empty cacheKey, and a false
     * success flag returns the empty list.
     */
    public static List<LapinItem> getLapinList(Context context, String url, String cacheKey) throws DataTools.RequestException {
        List<LapinItem> items = new ArrayList<>();
        String json = DataTools.getJsonFromCloud(context, url);
        LapinApiListMsg<LapinItem> apiMsg = new Gson().fromJson(json,
                new TypeToken<LapinApiListMsg<LapinItem>>() {
                }.getType());
        if (apiMsg != null && apiMsg.isSuccess()) {
            items = apiMsg.getContent();
            if (items != null && !items.isEmpty()) {
                handleLegalData(items);

                if (!TextUtils.isEmpty(cacheKey)) {
                    DataCacheDAO.with(context).insertApiDataCache(cacheKey, json);
                }
            }
        }
        return items;
    }

    /**
     * Collects first and removes afterwards, since removing from items while the for-each loop
     * walks it would throw ConcurrentModificationException. The list is changed in place, so it
     * must be mutable.
     */
    public static void handleLegalData(List<LapinItem> items) {
        List<LapinItem> removedItems = new ArrayList<>();
        for(LapinItem item:items){
            if(!item.isLegal()){
                removedItems.add(item);
            }
        }
        items.removeAll(removedItems);
    }

    /**
     * A successful download posts ShowArticleEvent even when getArticleList returns null, so
     * receivers must handle a null banner. The cache fallback posts only a valid one-item list.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetArticleListEvent(GetArticleListEvent event) {
        try {
            SmallBanner smallBanner = getArticleList(event.mContext, event.mUrl,event.cacheKey);
            EventBus.getDefault().post(new ShowArticleEvent(smallBanner));


        } catch (DataTools.RequestException e) {
            e.printStackTrace();

            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (jsonDataCache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<SmallBanner>>() {
                    }.getType();
                    LapinApiListMsg<SmallBanner> msg =
                            gson.fromJson(jsonDataCache.getJson(), type);
                    if (msg != null && msg.isSuccess()) {
                        List<SmallBanner> items = msg.getContent();
                        // Only one-item lists are ever written to the cache by getArticleList, and
                        // this check applies the same rule on read.
                        if (items != null && items.size() == 1) {
                            EventBus.getDefault().post(new ShowArticleEvent(items.get(0)));


                        }
                    }
                }
            }
            ClickAgent.requestErrorEvent(event.mContext, "首页——文章导购", e.getResponseCode(), 1);
        }
    }


    /**
     * The reply must hold exactly one SmallBanner; zero items, or two or more, give null and skip
     * the cache write. Empty text also gives null, without parsing.
     */
    private static SmallBanner getArticleList(Context context, String url, String cacheKey) throws DataTools.RequestException {
        String json = DataTools.getJsonFromCloud(context, url);
        if(TextUtils.isEmpty(json)) return null;

        LapinApiListMsg<SmallBanner> msg = new Gson().
                fromJson(json, new TypeToken<LapinApiListMsg<SmallBanner>>() {
                }.getType());
        if (msg!= null && msg.isSuccess()) {
            List<SmallBanner> items = msg.getContent();
            if (items != null && items.size() == 1) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    DataCacheDAO.with(context).
                            insertApiDataCache(cacheKey, json);
                }

                return items.get(0);
            }

        }
        return null;
    }

    /**
     * Same order as the article handler but for a single-object LapinApiItemMsg; pageTag is copied
     * into both the fresh and the cached event so each page can pick out its own banner.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetHomeBannerEvent(GetHomeBannerEvent event) {
        try {
            LapinBannerEntity bannerEntity = getHomeBanner(event.mContext, event.mUrl,event.cacheKey);
            EventBus.getDefault().post(new ShowHomeBannerEvent(bannerEntity,event.pageTag));


        } catch (DataTools.RequestException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (jsonDataCache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
                    }.getType();
                    LapinApiItemMsg<LapinBannerEntity> msg =
                            gson.fromJson(jsonDataCache.getJson(), type);
                    if (msg != null && msg.isSuccess()) {
                        LapinBannerEntity entity = msg.getContent();
                        if (entity != null) {
                            EventBus.getDefault().post(new ShowHomeBannerEvent(entity,event.pageTag));
                        }
                    }
                }
            }
            ClickAgent.requestErrorEvent(event.mContext, "首页——横幅", e.getResponseCode(), 1);
        }
    }


    /**
     * Returns null for empty text, a false success flag or null content; only a non-null entity is
     * written to the cache under a non-empty cacheKey.
     */
    private static LapinBannerEntity getHomeBanner(Context context, String url, String cacheKey) throws DataTools.RequestException {
        String json = DataTools.getJsonFromCloud(context, url);
        if(TextUtils.isEmpty(json)) return null;
        LapinApiItemMsg<LapinBannerEntity> msg = new Gson().
                fromJson(json, new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
                }.getType());
        if (msg!= null && msg.isSuccess()) {
            LapinBannerEntity entity = msg.getContent();
            if (entity != null) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    DataCacheDAO.with(context).
                            insertApiDataCache(cacheKey, json);
                }

                return entity;
            }
        }
        return null;
    }

    /**
     * Shortcut entries follow the same fetch, post and cache-fallback order; a null entity from
     * getShortcut is still posted after a successful download.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMainEntryEvent(GetMainEntryEvent event) {
        try {
            LapinShortcutEntity entity = getShortcut(event.mContext, event.mUrl,event.cacheKey);
            EventBus.getDefault().post(new ShowMainEntryEvent(entity));


        } catch (DataTools.RequestException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (jsonDataCache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
                    }.getType();
                    LapinApiItemMsg<LapinShortcutEntity> msg =
                            gson.fromJson(jsonDataCache.getJson(), type);
                    if (msg != null && msg.isSuccess()) {
                        LapinShortcutEntity entity = msg.getContent();
                        if (entity!= null) {
                            EventBus.getDefault().post(new ShowMainEntryEvent(entity));
                        }
                    }
                }
            }
            ClickAgent.requestErrorEvent(event.mContext, "首页——快捷方式", e.getResponseCode(), 1);
        }
    }



    /**
     * Same rules as getHomeBanner: null for empty text, a false flag or no content, and the cache
     * is written only when an entity is returned.
     */
    private static LapinShortcutEntity getShortcut(Context context, String url, String cacheKey) throws DataTools.RequestException {
        String json = DataTools.getJsonFromCloud(context, url);
        if(TextUtils.isEmpty(json)) return null;
        LapinApiItemMsg<LapinShortcutEntity> msg = new Gson().
                fromJson(json, new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
                }.getType());
        if (msg!= null && msg.isSuccess()) {
            LapinShortcutEntity entity = msg.getContent();
            if (entity!= null) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    DataCacheDAO.with(context).
                            insertApiDataCache(cacheKey, json);
                }

                return entity;
            }
        }
        return null;
    }

    /**
     * Like the article handler, this needs a one-element list. Its error report uses the same
     * "首页——文章导购" label as onGetArticleListEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetRecommendArticleEvent(GetRecommendArticleEvent event) {
        try {
            LapinArticleEntry lapinArticleEntry = getRecommendArticle(event.mContext, event.mUrl,event.cacheKey);
            EventBus.getDefault().post(new ShowRecommendArticleEvent(lapinArticleEntry));

        } catch (DataTools.RequestException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(event.cacheKey)) {
                JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(event.cacheKey);
                if (jsonDataCache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<LapinArticleEntry>>() {
                    }.getType();
                    LapinApiListMsg<LapinArticleEntry> msg =
                            gson.fromJson(jsonDataCache.getJson(), type);
                    if (msg != null && msg.isSuccess()) {
                        List<LapinArticleEntry> entries = msg.getContent();
                        if (entries != null&&entries.size()==1) {
                            EventBus.getDefault().post(new ShowRecommendArticleEvent(entries.get(0)));
                        }
                    }
                }
            }
            ClickAgent.requestErrorEvent(event.mContext, "首页——文章导购", e.getResponseCode(), 1);
        }
    }



    /**
     * Returns the single entry of a one-element list and caches the JSON only then; any other size
     * gives null.
     */
    private static LapinArticleEntry getRecommendArticle(Context context, String url, String cacheKey) throws DataTools.RequestException {
        String json = DataTools.getJsonFromCloud(context, url);
        if(TextUtils.isEmpty(json)) return null;

        LapinApiListMsg<LapinArticleEntry> msg = new Gson().
                fromJson(json, new TypeToken<LapinApiListMsg<LapinArticleEntry>>() {
                }.getType());
        if (msg != null && msg.isSuccess()) {
            List<LapinArticleEntry> entries = msg.getContent();
            if (entries != null&&entries.size()==1) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    DataCacheDAO.with(context).
                            insertApiDataCache(cacheKey, json);
                }

               return entries.get(0);
            }

        }
        return null;
    }

    //通知服务器优惠券已失效
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCouponDisableEvent(NotifyCouponEmpty empty) {
        // Sends a report only when the cloud switch gives a non-empty dp URL and isDpb() is true;
        // otherwise nothing happens. The reply is only logged, and any exception is caught.
        if (empty != null && empty.getItem() != null) {
            int productId = empty.getItem().getProductid();
            LapinCloudSwitch callBack = CloudConfigManager.getInstance().getCallBack();
            if (callBack != null && !TextUtils.isEmpty(callBack.getDp()) && callBack.isDpb()) {
                // Seconds since the epoch; the same value goes into the signature and the
                // timestamp parameter, so both come from this one reading.
                long timestamp = new Date().getTime() / 1000;
                String dp = callBack.getDp();
                // Joins with "&" when dp already has a query and "?" otherwise: for product 12,
                // ".../notify" becomes ".../notify?pid=12&signature=...&timestamp=..." and
                // ".../notify?a=1" becomes ".../notify?a=1&pid=12&...".
                String url = dp + (dp.contains("?") ? "&" : "?") + "pid=" + productId
                        + "&signature=" + DataTools.getLapinAPISignature2(timestamp, productId)
                        + "&timestamp=" + timestamp;
                // Type 2 adds disabletype=2; any other type sends no disabletype.
                if (empty.getType() == 2) {
                    url = url + "&disabletype=2";
                }
                try {
                    String json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url);
                    LapinApiItemMsg<String> msg = new Gson().
                            fromJson(json, new TypeToken<LapinApiItemMsg<String>>() {
                            }.getType());
                    if (msg != null) {
                        LogUtil.e("response", "Coupon is invalid—— " + msg.getMessage() + " " + url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the calling thread and downloads one file at a time into the app cache directory. A
     * file is fetched when it is missing or its length differs from the fileSize string: for
     * "862894", a local file of 862894 bytes is kept and one of 500000 bytes is fetched again. A
     * null fileSize never matches, so such files are fetched each time.
     */
    public static void downloadSplashResource(Context context, List<SplashADEntity> entities) {
        if (sSplashImgDownloading) return;
        sSplashImgDownloading = true;
        for (SplashADEntity entity : entities) {
            String fileUrl = entity.getFileUrl();
            String fileType = entity.getFileType();
            // Entries without a URL or a type are skipped.
            if (TextUtils.isEmpty(fileUrl)
                    || TextUtils.isEmpty(fileType)
                    ) {
                continue;
            }
            String fileSize = entity.getFileSize();
            String fileName = entity.getFileName();
            File cacheDir = context.getCacheDir();
            String fileLocalUrl = cacheDir + File.separator + fileName;
            File f = new File(fileLocalUrl);
            // Skips names that resolve outside the cache directory, such as one containing "../".
            if (!isInsideDir(cacheDir, f)) {
                continue;
            }
            long localSize = 0;
            boolean download = false;
            if (f.exists()) {
                localSize = CommonTools.getFileSize(f);
                if (!TextUtils.equals(fileSize, String.valueOf(localSize))) {
                    download = true;
                }
            } else {
                download = true;
            }

            if (download) {
                //保存本地
                try {
                    // A failed download is logged and the loop moves on to the next entry; 20000
                    // is passed to WebUtils as its timeout.
                    WebUtils.saveFromServer(fileUrl, fileLocalUrl, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        sSplashImgDownloading = false;
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links, and adds a trailing
     * separator so a sibling such as "cache2" is not taken as inside "cache". The directory itself
     * and any IOException both count as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the server only while the "deviceName" preference is empty and stores only a non-empty
     * answer, so one success stops later requests and a failure is retried on the next event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDeviceName(GetDeviceNameEvent event) {
        String name = "";
        name = (String) SPUtils.get(event.context, "deviceName", "");
        if (TextUtils.isEmpty(name)) {
            String model = getDeviceFromServer();
            if (!TextUtils.isEmpty(model)) {
                name = model;
                SPUtils.put(event.context, "deviceName", model);
            }
        }
        LogUtil.e("TAG", "Device Name: "+name);
    }

    /**
     * POSTs "client=8&device=<MODEL MANUFACTURER>" with the value form-encoded in gb2312, using
     * 5000 ms connect and read timeouts. Only a 200 reply is read, and its JSON "device" field is
     * returned. Any failure, a missing field included, returns "", and the connection is
     * disconnected in finally.
     */
    private String getDeviceFromServer() {
        String result = "";
        HttpURLConnection postConnection = null;
        try {
            String encodeModel = URLEncoder.encode(Build.MODEL + " " + Build.MANUFACTURER, "gb2312");
            String url = CloudConfigManager.getInstance().getApi().getDevice();
            url = new Api(url).addPlatformLapin().addAppVerLapin().toString();

            String putStr = "client=8&device=" + encodeModel;
            URL postUrl = new URL(url);
            postConnection = (HttpURLConnection) postUrl.openConnection();
            //设置请求参数、请求头
            postConnection.setRequestMethod("POST");
            postConnection.setReadTimeout(5000);
            postConnection.setConnectTimeout(5000);
            //设置可以输出
            postConnection.setDoOutput(true);

            // The body is written and its stream closed before the response code is read.
            try (OutputStream os = postConnection.getOutputStream()) {
                os.write(putStr.getBytes());

                os.flush();
            }
            String response = "";
            //请求成功
            if (postConnection.getResponseCode() == 200) {
                try (InputStream inputStream = postConnection.getInputStream()) {
                    //读取响应内容
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    byte[] data = outputStream.toByteArray();
                    // Decoded with the platform's default charset.
                    response = new String(data);
                    outputStream.close();
                }
            }
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                String model = jsonObject.getString("device");
                if (model != null) {
                    result = model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (postConnection != null) {
                postConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Uses no network: it reads the copy getDeviceRelatedCatsFromServer stored under the same URL,
     * or the bundled asset Json/DeviceCatList.json when none exists. The URL must be built exactly
     * as in that handler, getDeviceModel included, or the lookup misses. Returns null when the
     * text is empty.
     */
    public List<DeviceRelatedCat> getDeviceRelatedCats() {
        String url = CloudConfigManager.getInstance().getApi().getDeviceCat();
        url = new Api(url).addParam("device", Uri.encode(getDeviceModel(BaseApplication.CONTEXT)))
                .addPlatformLapin().addAppVerLapin().toString();

        String content = "";
        JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(url);
        if (cache != null) {
            content = cache.getJson();
        } else {
            content = CommonTools.readTextFromAsset("Json/DeviceCatList.json");
        }
        if (!TextUtils.isEmpty(content)) {
            LapinApiListMsg<DeviceRelatedCat> msg = new Gson().
                    fromJson(content, new TypeToken<LapinApiListMsg<DeviceRelatedCat>>() {
                    }.getType());
            return msg.getContent();
        }
        return null;
    }

    /**
     * Prefers the server-given name saved by onGetDeviceName, otherwise "MODEL MANUFACTURER" from
     * Build. The value changes once that preference is saved, which changes the device-category
     * cache key as well.
     */
    public static String getDeviceModel(Context context) {
        String name = "";
        name = (String) SPUtils.get(context, "deviceName", "");
        if (TextUtils.isEmpty(name))
            name = Build.MODEL + " " + Build.MANUFACTURER;
        return name;
    }

    /**
     * Writes the cache and posts only when the reply differs from the cached text, so an unchanged
     * list causes no refresh event; an empty list is cached but not posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getDeviceRelatedCatsFromServer(GetDeviceRelatedCatEvent catEvent) {
        String url = CloudConfigManager.getInstance().getApi().getDeviceCat();
        url = new Api(url).addParam("device", Uri.encode(getDeviceModel(BaseApplication.CONTEXT)))
                .addPlatformLapin().addAppVerLapin().toString();
        try {
            String json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url);
            if (!TextUtils.isEmpty(json)) {
                JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(url);
                if (cache == null || !json.equals(cache.getJson())) {
                    DataCacheDAO.with(BaseApplication.CONTEXT).insertApiDataCache(url, json);
                    LapinApiListMsg<DeviceRelatedCat> msg = new Gson().
                            fromJson(json, new TypeToken<LapinApiListMsg<DeviceRelatedCat>>() {
                            }.getType());
                    List<DeviceRelatedCat> list = msg.getContent();
                    if (list != null && !list.isEmpty()) {
                        EventBus.getDefault().post(new RefreshDeviceCatListShowEvent(list));
                    }
                }
            }
        } catch (DataTools.RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes two blocking requests in turn, each in its own try, so if one fails its default stays
     * (0 comments, an empty LaduCollectEntity) while the other still fills in. The bottom-bar
     * event is posted in every case.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLapinInfoBottomDataEvent(GetLapinInfoBottomDataEvent event) {
        LapinInfoBottomBarEntity entity = new LapinInfoBottomBarEntity();
        //获取评论数
        int count = 0;
        try {
            String url = CloudConfigManager.getInstance().getApi().getCommentCount();
            url = new Api(url).addParam("productid", event.productId).addPlatformLapin().addAppVerLapin().toString();
            // The comment count comes from a POST whose JSON must have "success" true; "result" is
            // then read as an int.
            String json = DataTools.postJsonToServer(url);
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                count = jsonObject.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取收藏
        LaduCollectEntity collectEntity = new LaduCollectEntity();
        try {
            String url = CloudConfigManager.getInstance().getApi().getLaduCollect();
            // The nickname is URL-encoded as UTF-8 when logged in and sent empty otherwise.
            url = new Api(url).addParam("pid", event.productId)
                    .addParam("userhash", UserManager.getInstance().getUserHash(event.context))
                    .addParam("nickname", UserManager.getInstance().isLogin() ?
                            URLEncoder.encode(UserManager.getInstance().getUserInfo().getNickname(), "utf-8") : "")
                    .addPlatformLapin().addAppVerLapin().toString();
            String json = DataTools.getJsonFromCloud(event.context, url);

            LapinApiItemMsg<LaduCollectEntity> msg = new Gson().
                    fromJson(json, new TypeToken<LapinApiItemMsg<LaduCollectEntity>>() {
                    }.getType());
            if (msg != null && msg.isSuccess()) {
                // A successful message with null content leaves collectEntity null in the posted
                // entity.
                collectEntity = msg.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        entity.setProductId(event.productId);
        entity.setCommentCount(count);
        entity.setLaduCollectEntity(collectEntity);

        EventBus.getDefault().post(new ShowLapinInfoBottomDataEvent(entity));
    }

    //上报点击统计，type为2时使用返利商品浏览接口
    public void getHitCount(String pathFrom, String itemId, int mall, int type) {
        // Nothing is done with the reply or a failure, and anything thrown while building the URL
        // is only logged. Type 2 sends itemId, mall and pathFrom to the product-view endpoint;
        // other types send pid, channel and userid, empty when logged out, to the click callback.
        try {
            String url;
            if (type == 2) {
                url = CloudConfigManager.getInstance().getApi().getFanliProcutView();
                url = new Api(url, true).addParam("itemId", itemId).addParam("mall", mall)
                        .addParam("pathFrom", Uri.encode(pathFrom)).toString();
            } else {
                url = CloudConfigManager.getInstance().getCallBack().getClickCallBack();
                url = new Api(url).addParam("pid", itemId).addParam("channel", Uri.encode(pathFrom))
                        .addParam("userid", UserManager.getInstance().isLogin() ?
                                UserManager.getInstance().getUserInfo().getUserID() : "")
                        .toString();
            }
            if (!TextUtils.isEmpty(url)) {
                LogUtil.e("hitCount", "Url: " + url);
                ApiRequest.getService().getRequest(url).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles EmptyEvent on the posting thread and does nothing with it.
     */
    @Subscribe
    public void emptyEvent(EmptyEvent event){

    }

    /**
     * Downloads the splash list, writes it with Java serialisation to sps.dat in the files
     * directory, then fetches each media file through downloadSplashResource on this same async
     * thread. The list is written before the downloads, so failed downloads still leave the new
     * list on disk. Anything thrown, parse or write errors included, is only logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDownloadSplashData(GetSplashADEvent event){
        try {
            String splashUrl = CloudConfigManager.getInstance().getApi().getSplashad();
            splashUrl = new Api(splashUrl).toString();
            LogUtil.e("request","url: "+splashUrl);
            String json = DataTools.getJsonFromCloud(event.getContext(),splashUrl);
            LapinApiListMsg<SplashADEntity> lapinApiMsg = new Gson().fromJson(json,
                    new TypeToken<LapinApiListMsg<SplashADEntity>>(){}.getType());
            if(lapinApiMsg!=null&&lapinApiMsg.isSuccess()){
                List<SplashADEntity> entities = lapinApiMsg.getContent();

                if(entities!=null&&!entities.isEmpty()){
                    // Debug builds replace the list with its first entry, given a fixed end time
                    // and click link; the "splashTest" preference values 1, 2 and 3 also swap in a
                    // preset file of type 1, 3 or 4, and any other value keeps the served file.
                    if(LogUtil.isDebug()){
                        SplashADEntity testEntity = entities.get(0);
                        testEntity.setEndTime("2018-1-1T08:08:00");
                        testEntity.setClickUrl("shopapp://shop.example/?appinsidepage=myassets");
                        int testMode = (int) SPUtils.get(event.getContext(),"splashTest",0);
                        switch (testMode){
                            case 1:
                                testEntity.setFileName("31kx.jpg");
                                testEntity.setFileSize("1097714");
                                testEntity.setFileType("1");
                                testEntity.setFileUrl("http://ww1.sinaimg.cn/large/5ea9cff2ly1fm629ddqn1j20u01831kx.jpg");
                                break;
                            case 2:
                                testEntity.setFileName("cnka.gif");
                                testEntity.setFileSize("862894");
                                testEntity.setFileType("3");
                                testEntity.setFileUrl("http://wx4.sinaimg.cn/large/8cb57f0dly1flz15t6lujg20yi1pcnka.gif");
                                break;
                            case 3:
                                testEntity.setFileName("ideo.mp4");
                                testEntity.setFileSize("493025");
                                testEntity.setFileType("4");
                                testEntity.setFileUrl("https://media.example/video/video.mp4");
                                break;
                        }
                        entities.clear();
                        entities.add(testEntity);
                    }

                    String name = event.getContext().getFilesDir()+File.separator+"sps.dat";
                    // writeObject throws unless the list and every SplashADEntity in it are
                    // Serializable. The same file is overwritten on each successful fetch.
                    ObjectOutputStream oos = new ObjectOutputStream(
                            new FileOutputStream(name));
                    oos.writeObject(entities);
                    oos.close();

                    downloadSplashResource(event.getContext(),entities);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    ///////////////Bus Event////////////////

    public static class GetDeviceNameEvent {
        /**
         * Used to read and write the deviceName preference.
         */
        public Context context;

        public GetDeviceNameEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * Result of a list request. dataTime is the post time for fresh data, the cache date after a
     * fallback, or -1 when nothing was cached; exception is null only for fresh data; pageId and
     * pageTag echo the request.
     */
    public static class ShowLapinListEvent {
        List<LapinItem> lapinItems;
        DataTools.RequestException exception;
        long dataTime;
        int pageId;
        String pageTag;

        public ShowLapinListEvent(List<LapinItem> lapinItems, long dataTime, int pageId, String pageTag, DataTools.RequestException exception) {
            this.lapinItems = lapinItems;
            this.dataTime = dataTime;
            this.exception = exception;
            this.pageId = pageId;
            this.pageTag = pageTag;
        }

        public List<LapinItem> getLapinItems() {
            return lapinItems;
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
     * Request for OnGetlapinListEvent; an empty cacheKey turns off both the cache write and the
     * fallback.
     */
    public static class GetlapinListEvent {
        String url;
        int pageId;
        String pageTag;
        String cacheKey;
        Context context;

        public GetlapinListEvent(Context context, String url, int pageId, String pageTag, String cacheKey) {
            this.cacheKey = cacheKey;
            this.context = context;
            this.pageId = pageId;
            this.pageTag = pageTag;
            this.url = url;

        }
    }

    /**
     * Carries slides for the slot called name; the handler here builds it only with the list
     * constructor.
     */
    public static class ShowSlideEvent {
        List<LapinSlideEntity> list;
        public String name;
        DataTools.RequestException exception;

        public ShowSlideEvent(List<LapinSlideEntity> list, String name) {
            this.list = list;
            this.name = name;
        }

        public ShowSlideEvent(DataTools.RequestException exception, String name) {
            this.exception = exception;
            this.name = name;
        }

        public List<LapinSlideEntity> getList() {
            return list;
        }
    }

    /**
     * url is passed through Api before use, and that result is also the cache key; name labels
     * both the result and the error report.
     */
    public static class GetSlideEvent {
        public Context context;
        public String url;
        public String name;

        public GetSlideEvent(Context context, String url, String name) {
            this.context = context;
            this.url = url;
            this.name = name;
        }
    }

    /**
     * Request for GetCheckInTaskInfoEvent; context supplies the user hash and the download.
     */
    public static class GetCheckInTaskInfo {
        Context context;

        public GetCheckInTaskInfo(Context context) {
            this.context = context;
        }
    }

    /**
     * Posted sticky; taskInfo is null when the server returned empty text.
     */
    public static class SendCheckInTaskInfo {
        CheckInTaskInfo taskInfo;

        public SendCheckInTaskInfo(CheckInTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        public CheckInTaskInfo getTaskInfo() {
            return taskInfo;
        }
    }

    /**
     * type is one of the TASK_TYPE codes and is sent to the server as text; context supplies the
     * user hash and the preferences.
     */
    public static class DoCoinTaskEvent {
        int type;
        Context context;
        public DoCoinTaskEvent(Context context, int type) {
            this.context = context;
            this.type = type;
        }
    }

    /**
     * requestSuccess says the SOAP call completed; success says the server accepted the task.
     */
    public static class SendCheckInResult {
        boolean success;
        boolean requestSuccess;

        public SendCheckInResult(boolean success, boolean requestSuccess) {
            this.success = success;
            this.requestSuccess = requestSuccess;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isRequestSuccess() {
            return requestSuccess;
        }
    }

    /**
     * Request for onGetArticleListEvent; an empty cacheKey turns off caching and the fallback.
     */
    public static class GetArticleListEvent {
        Context mContext;
        String mUrl;
        String cacheKey;

        public GetArticleListEvent(Context context, String url, String cacheKey) {
            this.mContext = context;
            this.mUrl = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * The private constructor means only DataProvider creates it; mSmallBanner may be null after a
     * download that held no single valid banner.
     */
    public static class ShowArticleEvent {
        SmallBanner mSmallBanner;

        private ShowArticleEvent(SmallBanner smallBanner) {
            this.mSmallBanner = smallBanner;
        }

        public SmallBanner getSmallBanner() {
            return mSmallBanner;
        }
    }

    /**
     * Request for onGetRecommendArticleEvent, with the same cacheKey rule as the other Get events.
     */
    public static class GetRecommendArticleEvent {
        Context mContext;
        String mUrl;
        String cacheKey;

        public GetRecommendArticleEvent(Context context, String url, String cacheKey) {
            this.mContext = context;
            this.mUrl = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Created only by DataProvider; entry may be null after a download without exactly one
     * article.
     */
    public static class ShowRecommendArticleEvent {
        LapinArticleEntry entry;

        private ShowRecommendArticleEvent(LapinArticleEntry entry) {
            this.entry = entry;
        }

        public LapinArticleEntry getData() {
            return entry;
        }
    }

    /**
     * Request for onGetMainEntryEvent; an empty cacheKey turns off caching and the fallback.
     */
    public static class GetMainEntryEvent {
        Context mContext;
        String mUrl;
        String cacheKey;

        public GetMainEntryEvent(Context context, String url, String cacheKey) {
            this.mContext = context;
            this.mUrl = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Created only by DataProvider; entity may be null after a download that returned no shortcut
     * data.
     */
    public static class ShowMainEntryEvent {
        LapinShortcutEntity entity;

        private ShowMainEntryEvent(LapinShortcutEntity entity) {
            this.entity = entity;
        }

        public LapinShortcutEntity getData() {
            return entity;
        }
    }

    /**
     * pageTag is copied unchanged into the resulting ShowHomeBannerEvent.
     */
    public static class GetHomeBannerEvent {
        Context mContext;
        String mUrl;
        String cacheKey;
        String pageTag;

        public GetHomeBannerEvent(Context context, String url, String cacheKey,String pageTag) {
            this.mContext = context;
            this.mUrl = url;
            this.cacheKey = cacheKey;
            this.pageTag=pageTag;
        }
    }

    /**
     * Created only by DataProvider; entity may be null after a download without banner content,
     * and pageTag names the page that asked.
     */
    public static class ShowHomeBannerEvent {
        LapinBannerEntity entity;
        String pageTag;

        private ShowHomeBannerEvent(LapinBannerEntity entity, String pageTag) {
            this.entity = entity;
            this.pageTag = pageTag;
        }

        public LapinBannerEntity getData() {
            return entity;
        }

        public String getPageTag() {
            return pageTag;
        }
    }

    /**
     * A non-static inner class, so each instance holds its DataProvider and can only be created
     * from an instance, as getIncomeInfo does. As posted here entity is never null; success tells
     * real data from the empty placeholder.
     */
    public class IncomeInfoEvent
    {
        public IncomeInfoEvent(boolean success, IncomeInfoEntity entity)
        {
            this.success = success;
            this.entity = entity;
        }

        boolean success;
        public IncomeInfoEntity entity;
    }
}
