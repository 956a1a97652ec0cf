/*
 * Keeps the app's cloud configuration in one lazily created instance. The constructor loads the
 * JSON cached in the database, or the bundled asset file if there is no usable cache.
 * analyzeConfig then copies its sections into fields and the loaded version is recorded.
 * initCloudData runs on a background thread: it compares the remote file's Last-Modified time with
 * the cached timestamp, then downloads, decrypts and caches a newer file. Back on the main thread
 * it re-runs analyzeConfig and posts refresh events. The getters return whatever the last
 * analyzeConfig call left, and message entries are also copied into shared preferences.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Events.CloudConfigRefreshEvent;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.HotSearchKey;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinCloudApi;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.LinkJumpType;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 主要功能：
 * 列出APP的配置
 */
public class CloudConfigManager {

    /**
     * Set from the version of whatever config the constructor loaded. Outside debug builds, a
     * downloaded config is cached and applied only if its version is higher than this one.
     */
    private static int LOCAL_VERSION;// 本地的json文件作为初始，异步下载的时候，区域的版本号
    /**
     * Fallback timestamp in yyyyMMddHHmmss form. getLocalTimeStamp parses it through formatTime
     * when the database holds no cached config.
     */
    private static String LOCAL_TIME = "20161208120714";
    /**
     * The query parameter is computed once, when the class is initialised, so every request in the
     * same process uses the same value.
     */
    private static String JOSN_URL = "https://config.example/zhm/config/a.json?r=" + System.currentTimeMillis();// json的地址

    private LapinCloudApi api;// 云配置的链接
    private LapinCloudSwitch cb;// 云配置的其他
    private CloudConfigData.GuessUserLikeAlert guessUserLikeAlert;//弹窗相关
    private HotSearchKey hotSearch;// APP热门搜索词
    private List<Integer> admin;// 管理员列表
    private List<String> appschemes;// appschemes 列表
    private List<String> rmdomains;// rmdomains 需自动处理的域名结合
    private LinkJumpType jumpTypeItems;//链接检测结果

    private String customUA;//自定义UA

    private String loadingPanelTaoBaoStartTime, loadingPanelBottomText, loadingPanelTaoBaoTip, loadingPanelTaoBaoTipTitle;//升级提示
    private int loadingPanelDuration;

    /** 唯一实例 */
    private static volatile CloudConfigManager INSTANCE = null;

    /**
     * The version read here becomes the baseline that later downloads must exceed, so a cached
     * config raises the bar compared with the bundled asset.
     */
    private CloudConfigManager() {
        // 初始化的时候 使用本地的Json
        CloudConfigData data = getCloudDataFromLocal(true);
        analyzeConfig(data);
        LOCAL_VERSION = data.getVer();
    }

    /** 取出单例 */
    public static CloudConfigManager getInstance() {
        // Double-checked locking on a volatile field: the instance is built at most once even when
        // several threads call this at the same moment.
        if (INSTANCE == null) {
            synchronized (CloudConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudConfigManager();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * After this, the next getInstance call builds a new instance, re-reads the stored config and
     * resets LOCAL_VERSION.
     */
    public static void clearInstanc(){
        INSTANCE=null;
    }
    public LinkJumpType getJumpTypeItems(){
        return jumpTypeItems;
    }
    public HotSearchKey getHotSearch() { return hotSearch;}

    public LapinCloudApi getApi() {
        return api;
    }

    /**
     * True only for a logged-in user whose user ID is in the admin list. A null or empty list
     * always gives false.
     */
    public boolean isAdmin() {
        if (UserManager.getInstance().isLogin() && admin != null
                && !admin.isEmpty()) {
            return admin
                    .contains(UserManager.getInstance().getUserInfo().getUserID());
        }
        return false;
    }

    public boolean isAppSchemes(String cont) {
        // An absent or empty scheme list accepts every value, so this returns true before any
        // lookup.
        if (appschemes == null || appschemes.isEmpty()) {
            return true;
        }
        return appschemes.contains(cont);
    }

    public List<String> getRmdomains() {
        // Creates and keeps an empty list when the config gave none, so analyzeConfig and callers
        // can add to it without null checks.
        if (null == rmdomains) {
            rmdomains = new ArrayList<>();
        }
        return rmdomains;
    }

    public LapinCloudSwitch getCallBack() {
        return cb;
    }
    public CloudConfigData.GuessUserLikeAlert getLikeAlert(){
        return guessUserLikeAlert;
    }
    public String getCustomUA(){
        return customUA;
    }
    //设置升级提示内容
    public void setLoadingPanelBottomText(String loadingPanelBottomText) {
        // The setters turn null or empty input into "", but analyzeConfig assigns the raw values,
        // so these getters can still return null after a config load.
        this.loadingPanelBottomText = TextUtils.isEmpty(loadingPanelBottomText) ? "" : loadingPanelBottomText;
    }
    public String getLoadingPanelBottomText(){
        return this.loadingPanelBottomText;
    }
    //设置淘宝开始时间
    public void setLoadingPanelTaoBaoStartTime(String loadingPanelTaoBaoStartTime) {
        this.loadingPanelTaoBaoStartTime = TextUtils.isEmpty(loadingPanelTaoBaoStartTime) ? "" : loadingPanelTaoBaoStartTime;
    }
    public String getLoadingPanelTaoBaoStartTime(){
        return this.loadingPanelTaoBaoStartTime;
    }
    //获取升级提示内容
    public String getLoadingPanelTaoBaoTip() {
        return loadingPanelTaoBaoTip;
    }
    //设置升级提示内容
    public void setLoadingPanelTaoBaoTip(String loadingPanelTaoBaoTip) {
        this.loadingPanelTaoBaoTip = TextUtils.isEmpty(loadingPanelTaoBaoTip) ? "" : loadingPanelTaoBaoTip;
    }
    //设置升级标题内容
    public void setLoadingPanelTaoBaoTipTitle(String loadingPanelTaoBaoTipTitle) {
        this.loadingPanelTaoBaoTipTitle = TextUtils.isEmpty(loadingPanelTaoBaoTipTitle) ? "" : loadingPanelTaoBaoTipTitle;
    }
    public String getLoadingPanelTaoBaoTipTitle(){
        return this.loadingPanelTaoBaoTipTitle;
    }
    //获取升级动画时间
    public int getLoadingPanelDuration() {
        return loadingPanelDuration;
    }
    //设置升级动画时间
    public void setLoadingPanelDuration(int loadingPanelDuration) {
        this.loadingPanelDuration = loadingPanelDuration;
    }

    /**
     * 解析链接
     *
     * @param data
     */
    private void analyzeConfig(CloudConfigData data) {
        // Overwrites every field from data, including with null when a section is missing, so
        // values from an earlier config do not survive a reload.
        api = data.getApi();
        cb = data.getCb();
        guessUserLikeAlert = data.getGuessuserlikealert();

        // A non-empty hotSo entry builds the hot-search key, and a non-empty ua entry replaces the
        // custom user agent. Every entry is then written to the share_data preferences as "cloud_"
        // plus its key, for example ua becomes cloud_ua.
        Map<String, String> message = data.getMessage();
        if (message != null) {
            if (!TextUtils.isEmpty(message.get("hotSo"))) {
                hotSearch = new HotSearchKey();
                hotSearch.setKey(message.get("hotSo"));
                hotSearch.setKeyValue(message.get("hotSoValue"));
            }
            if (!TextUtils.isEmpty(message.get("ua"))) {
                customUA=message.get("ua");
            }
            SharedPreferences.Editor editor = Utils.getApp().getSharedPreferences(
                    "share_data", Context.MODE_PRIVATE).edit();
            for (String key : message.keySet()) {
                editor.putString("cloud_" + key, message.get(key));
            }
            SPUtils.SharedPreferencesCompat.apply(editor);
        }
        admin = data.getAdmin();
        appschemes = data.getAppschemes();
        rmdomains = data.getRmdomains();
        jumpTypeItems=data.getJumpTypeItems();
        loadingPanelBottomText =data.getLoadingPanelBottomText();
        loadingPanelTaoBaoStartTime =data.getLoadingPanelTaoBaoStartTime();
        loadingPanelTaoBaoTip =data.getLoadingPanelTaoBaoTip();
        loadingPanelTaoBaoTipTitle =data.getLoadingPanelTaoBaoTipTitle();
        loadingPanelDuration =data.getLoadingPanelDuration();
        // The host of the coupon guide URL is added to rmdomains unless it is already there.
        // getRmdomains runs first, so a null list from data becomes an empty list before the add.
        if (api != null && !TextUtils.isEmpty(api.getCouponGuide())) {
            String domain = UrlTools.getHostName(api.getCouponGuide());
            if (!TextUtils.isEmpty(domain) && !getRmdomains().contains(domain)) {
                rmdomains.add(domain);
            }
        }
    }

    /**
     * 异步加载云端配置
     */
    @SuppressLint("StaticFieldLeak")
    public void initCloudData(final CloudDataLoadListener listener) {
        // The download runs off the main thread. onPreExecute and onPostExecute run on the main
        // thread, so analyzeConfig changes the fields there.
        AsyncTask<Void, Void, CloudConfigData> dataTask = new AsyncTask<Void, Void, CloudConfigData>() {
            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.beforeLoad(null);
                }
            }

            @Override
            protected CloudConfigData doInBackground(Void... params) {
                CloudConfigData data;
                // getLastModefied returns -1 on a network error and 0 when the header is missing,
                // so neither exceeds a cached timestamp above zero. Debug builds download anyway.
                long ts = getLocalTimeStamp();// 存储本地的time
                long cloudTs = getLastModefied(JOSN_URL);// 网络获取的time
                if (cloudTs > ts || LogUtil.isDebug()) {
                    LogUtil.e("TAG","Download Cloud Json .....");
                    try {
                        String szJson = getJsonFromCloud(JOSN_URL);
                        data = getCloudDataFromJson(szJson);
                        if (data != null) {
                            // The cache stores the decrypted JSON together with the remote
                            // timestamp, which becomes the local timestamp for the next
                            // comparison.
                            if (data.getVer() > LOCAL_VERSION || LogUtil.isDebug()) {
                                DataCacheDAO.with(BaseApplication.CONTEXT)
                                        .insertCloudConfigCache(szJson, cloudTs);
                                return data;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including malformed JSON, falls through to returning null,
                        // which onPostExecute treats as a failed load.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(CloudConfigData data) {
                // Status 0 means a new config was applied. Status 1 covers a failure, no newer
                // config, or a new config without an api section.
                int status = 0;
                if (data != null) {
                    analyzeConfig(data);
                    EventBus.getDefault().post(new CloudConfigRefreshEvent("CloudConfigRefresh"));
                }
                if (data == null || data.getApi() == null) {// 失败的情况
                    status = 1;
                } else {// 通知更新链接
                    LogUtil.e("TAG", " ———— cloud json version：" + data.getVer());
                }
                if (listener != null) {
                    listener.afterLoad(status, 0, null);
                }
                // Posted as a sticky event on every outcome, so subscribers that register later
                // still receive it from EventBus.
                EventBus.getDefault().postSticky(new CloudConfigRefreshEvent("UseLastCloudConfig"));
            }
        };
        // Runs on the thread pool executor instead of AsyncTask's default serial executor, so this
        // task does not wait behind other AsyncTasks.
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取本地存储的时间戳
     *
     * @return
     */
    private long getLocalTimeStamp() {
        // Returns the cache's date when the cache holds non-empty JSON, and otherwise the parsed
        // LOCAL_TIME. An exception while reading the cache returns -1.
        long ts = -1;
        try {
            JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT)
                    .getCloudConfigCache();
            ts = (cache !=null && !TextUtils.isEmpty(cache.getJson())) ? cache.getDate()
                    : -1;
            if (ts == -1) {
                ts = formatTime(LOCAL_TIME);
            }
        } catch (Exception e) {
        }
        return ts;
    }

    /**
     * 初始化link
     *
     * @param isReloadFromCloud
     */
    public static CloudConfigData getCloudDataFromLocal(boolean isReloadFromCloud) {
        // Passing false skips the database and reads the asset directly. Any database or parse
        // exception is swallowed, and the bundled Json/LapinCloud.json is used instead.
        CloudConfigData data = null;
        // 从数据库读取缓存
        if (isReloadFromCloud) {
            try {
                JsonDataCache cache = DataCacheDAO.with(BaseApplication.CONTEXT)
                        .getCloudConfigCache();
                if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                    data = getCloudDataFromJson(cache.getJson());
                }
            } catch (Exception e) {
            }
        }
        // 本地读取缓存
        return (null == data) ? getCloudDataFromJson(CommonTools
                .readTextFromAsset("Json/LapinCloud.json")) : data;
    }

    /**
     * Gson returns null for null or empty input and throws on malformed JSON, so callers check for
     * null and catch exceptions.
     */
    @Nullable
    private static CloudConfigData getCloudDataFromJson(String szJson) {
        // 反序列化JSON字符串给对象
        return new Gson().fromJson(szJson,
                new TypeToken<CloudConfigData>() {
                }.getType());
    }

    private long getLastModefied(String urlString) {
        long lastModefied = 0;
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so the header comes from the first response. The
            // one-second timeouts keep this check short. getLastModified itself yields 0 when the
            // header is absent.
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            lastModefied = con.getLastModified();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is below any real timestamp, so a failed check never triggers a download outside
            // debug builds.
            return -1;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return lastModefied;
    }

    /**
     * 拉去存储在云器服务端的json字符串，里面存储着连接的规则
     *
     * @return
     */
    private String getJsonFromCloud(final String szPath) throws Exception {
        // A non-200 response returns null. Gson turns that into null data, which doInBackground
        // then ignores.
        HttpURLConnection conn = null;
        URL url = null;
        InputStream urlStream = null;
        String szJson = null;
        url = new URL(szPath);
        conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setDoInput(true);
            conn.setConnectTimeout(3 * 1000);
            conn.setReadTimeout(3 * 1000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                urlStream = conn.getInputStream();
                szJson = decryptJsonInputStream(urlStream);
            }
        } finally {
            if (urlStream != null) {
                urlStream.close();
            }
            conn.disconnect();
        }
        return szJson;
    }

    /**
     * Reads the whole body in 8-byte chunks, then DES-decrypts the full buffer with the key passed
     * below.
     */
    private String decryptJsonInputStream(InputStream urlStream) throws Exception {
        byte[] bBuffer = new byte[8];
        int nLen = 0;
        ByteArrayOutputStream bosEncrypted = new ByteArrayOutputStream();
        while (-1 != (nLen = urlStream.read(bBuffer))) {
            bosEncrypted.write(bBuffer, 0, nLen);
        }
        byte[] bEncrypted = bosEncrypted.toByteArray();
        bosEncrypted.close();
        byte[] bJson = DESTools.decrypt2(bEncrypted, "DES_KEY_PLACEHOLDER");
        // Decodes with the platform default charset.
        String szJsonOut = new String(bJson);
        // Cuts off anything after the last '}', such as padding left over from decryption:
        // "{...}xx" becomes "{...}". If there is no '}', nPos is -1 and the result is "".
        int nPos = szJsonOut.lastIndexOf("}");
        if (nPos < (szJsonOut.length() - 1)) {
            szJsonOut = szJsonOut.substring(0, nPos + 1);
        }
        return szJsonOut;
    }

    /**
     * 将指定格式的时间字符串转为long类型
     *
     * @param timeC 指定格式的时间
     * @return long类型
     */
    private long formatTime(String timeC) {
        // Parsed in the device's default time zone. A ParseException is printed and the method
        // returns 0.
        long timeType = 0;
        try {
            SimpleDateFormat dd = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d1 = dd.parse(timeC);
            timeType = d1.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return timeType;
    }


}
