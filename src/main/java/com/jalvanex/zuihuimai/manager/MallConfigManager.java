/*
 * Holds the mall configuration model, loading it first from the database cache or a bundled asset
 * and later refreshing it from the network in the background. The lazily created singleton reads
 * the cached or asset JSON in its constructor. initCloudData compares the server's Last-Modified
 * header with the cached timestamp, and when the server copy is newer it downloads and decrypts
 * it, parses it with Gson, writes it to the cache and swaps the api field. Readers call getApi,
 * which returns whatever was loaded most recently.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallCloudApi;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallConfigManager{
    /**
     * Double-checked locking in getInstance needs this field volatile, so another thread never
     * sees a partly built instance.
     */
    private volatile static MallConfigManager INSTANCE;
    /**
     * Volatile because the background task replaces it while UI code may be reading it through
     * getApi.
     */
    private volatile MallCloudApi api;
    /**
     * Fallback cache timestamp that getLocalTimeStamp parses through DateUtils when no cached body
     * exists.
     */
    private static String LOCAL_TIME = "20180810100714";

    public static MallConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MallConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MallConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    private MallConfigManager() {
        api = getCloudDataFromLocal(true);
    }

    /**
     * After this, the next getInstance builds a new manager and re-reads the cache or asset.
     */
    public static void clearInstanc(){
        INSTANCE = null;
    }

    public MallCloudApi getApi() {
        return api;
    }

    /**
     * Any exception from the cache lookup or parse is swallowed, and an empty cached body leaves
     * api null, so the method then parses the bundled asset. With readCache false it goes straight
     * to the asset.
     */
    public static MallCloudApi getCloudDataFromLocal(boolean readCache){
        MallCloudApi api = null;
        String jsonText;
        try {
            if (readCache){
                JsonDataCache json = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache("https://mapi.deals.example/c/la.json");
                jsonText = json != null && !TextUtils.isEmpty(json.getJson()) ? json.getJson() : null;
                api = !TextUtils.isEmpty(jsonText)? getCloudDataFromJson(jsonText):api;
            }
        }catch (Exception e){

        }
        return api != null ? api : getCloudDataFromJson(CommonTools.readTextFromAsset("Json/MallConfig.json"));
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    @SuppressLint("StaticFieldLeak")
    public void initCloudData(final CloudDataLoadListener dataLoadListener){
        new AsyncTask<Void, Void, MallCloudApi>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected MallCloudApi doInBackground(Void... voids) {
                // Both values are epoch milliseconds. getLastModified gives -1 on error and 0 when
                // the header is missing, so a fetch happens only when the stored time is lower, or
                // always in debug builds. For example, a cached 1000 against a header of 2000
                // downloads; equal values skip.
                long localTimeStamp = getLocalTimeStamp("https://mapi.deals.example/c/la.json");
                long lastModified = getLastModified("https://mapi.deals.example/c/la.json");
                if (lastModified > localTimeStamp || LogUtil.isDebug()){
                    try {
                        byte[] bytes = WebUtils.getBytesFromServer("https://mapi.deals.example/c/la.json", 8000, 1);
                        byte[] decrypt = DESTools.decrypt2(bytes,"CONF_KEY");
                        String json = new String(decrypt,"utf-8");
                        // Decrypted text can carry trailing characters after the last brace, and
                        // cutting there keeps only the JSON. For a string of length 8 whose last
                        // '}' is at index 5, end 5 < 7, so the first 6 characters remain. With no
                        // brace, end is -1, the result is empty and the isEmpty check skips
                        // parsing.
                        int end = json.lastIndexOf("}");
                        json = end<json.length()-1 ? json.substring(0,end+1) : json;
                        if (!TextUtils.isEmpty(json)) {
                            MallCloudApi cloudApi = getCloudDataFromJson(json);
                            // The cache row and the shared api field change only after a
                            // successful parse. The row stores the server's Last-Modified, so the
                            // next comparison skips an unchanged file.
                            if (cloudApi != null){
                                DataCacheDAO.with(BaseApplication.CONTEXT).insertApiDataCache("https://mapi.deals.example/c/la.json",json,lastModified);
                                api = cloudApi;
                                return cloudApi;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(MallCloudApi lapinCloudApi) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    private static MallCloudApi getCloudDataFromJson(String json) {
        return new Gson().fromJson(json, new TypeToken<MallCloudApi>() {
        }.getType());
    }

    /**
     * Uses the cached row's date when a non-empty body exists, otherwise LOCAL_TIME. Any exception
     * yields -1, which makes any non-negative server time count as newer.
     */
    private long getLocalTimeStamp(String api) {
        long localTime;
        try {
            JsonDataCache json = DataCacheDAO.with(BaseApplication.CONTEXT).getApiDataCache(api);
            localTime = json != null && !TextUtils.isEmpty(json.getJson()) ? json.getDate() : -1;
            if (localTime==-1)
                localTime = DateUtils.getTimeStamp(LOCAL_TIME);
        } catch (Exception e) {
            localTime = -1;
        }
        return localTime;
    }

    /**
     * Opens the URL with one-second connect and read timeouts and redirects off, and returns the
     * header value. Errors return -1, and the finally block disconnects whenever a connection was
     * opened.
     */
    private long getLastModified(String webUrl) {
        HttpURLConnection connection = null;
        try {
            URL url;

            url = new URL(webUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setInstanceFollowRedirects(false); // Do not follow redirects
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            return connection.getLastModified();
        } catch (final Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
