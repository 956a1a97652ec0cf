/*
 * Keeps one app-wide set of home columns: the full column list from the server or a local
 * fallback, the user's chosen and ordered columns, and the full list as last saved. The
 * constructor picks the fallback JSON from the database cache, or from a bundled asset when no
 * cache exists. getColumnCloudData fetches fresh JSON on a pool thread and then, on the main
 * thread, caches it, rebuilds state and posts a reset event. init reads the cached column JSON,
 * loads the saved lists from SharedPreferences, and combine merges them with the current columns
 * before saving them back.
 */
package com.jalvanex.zuihuimai.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LapinColumnHelper {
    private static volatile LapinColumnHelper INSTANCE;
    private static String TAG = "LapinColumnHelper";
    private List<LapinColumnEntity> mColumnData = new ArrayList<>();
    private List<LapinColumnEntity> mUserSections;
    private List<LapinColumnEntity> mAllSections;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInit;
    private String jsonLocal;

    private LapinColumnHelper() {
        JsonDataCache jsonDataCache = DataCacheDAO.with(BaseApplication.CONTEXT).getLapinColumnCache();
        // This fallback is also what saveDataToLocal writes when the cloud fetch fails or returns
        // nothing usable.
        jsonLocal = jsonDataCache != null ? jsonDataCache.getJson() : CommonTools.readTextFromAsset("Json/LapinColumnList.json");
    }

    public static LapinColumnHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LapinColumnHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LapinColumnHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void getColumnCloudData(Context context){
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure in the fetch or the parse is caught, leaving jsonCloud null, so the
                // fallback is used.
                String jsonCloud = null;
                try {
                    String topMenuApi = CloudConfigManager.getInstance().getApi().getTopMenus();
                    String url = new Api(topMenuApi).addParam("topMenuType", 0).toString();
                    String jsonFromCloud = DataTools.getJsonFromCloud(context, url);

                    LapinApiListMsg msg = getColumnMsg(jsonFromCloud);
                    if (msg.isSuccess() && msg.getContent() != null && msg.getContent() != null
                            && !msg.getContent().isEmpty()) {
                        jsonCloud = jsonFromCloud;
                    }
                } catch (Exception e) {
                }

                final String finalJsonCloud = jsonCloud;
                // Posting to the main-looper handler runs the cache write, init and event on the
                // main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveDataToLocal(context,finalJsonCloud == null ? jsonLocal : finalJsonCloud);
                    }
                });
            }
        });
    }

    private LapinApiListMsg<LapinColumnEntity> getColumnMsg(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json,
                new TypeToken<LapinApiListMsg<LapinColumnEntity>>() {
                }.getType());
    }

    private void saveDataToLocal(Context context,String msg){
        DataCacheDAO.with(context).insertLapinColumnCache(msg);
        // Clearing mInit is needed, otherwise init would return early and keep the old columns.
        mInit = false;
        init(context);
        EventBus.getDefault().post(new HomeFragment.ColumnResetEvent());
    }

    public void init(Context context) {
        // Runs only while mInit is false, so repeated calls are cheap until something resets the
        // flag.
        if (mInit) return;

        if (mColumnData == null) mColumnData = new ArrayList<>();
        if (mUserSections == null) mUserSections = new ArrayList<>();
        else mUserSections.clear();
        if (mAllSections == null) mAllSections = new ArrayList<>();
        else mAllSections.clear();

        // Sets mColumnData, the current full column list; mColumnData keeps its old value when the
        // JSON fails or is empty.
        readLocalData(context);

        String strUser = (String) SPUtils.get(context, "user_sections", "");
        String strAll = (String) SPUtils.get(context, "user_sections_all", "");
        // Saved lists replace the just-cleared ones, and combine then reconciles them with
        // mColumnData.
        if (!TextUtils.isEmpty(strUser)) {
            mUserSections = new Gson().fromJson(strUser, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(strAll)) {
            mAllSections = new Gson().fromJson(strAll, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }
        combine(context);

        mInit = true;
    }

    private void readLocalData(Context context) {
        // The database cache wins when it holds non-empty JSON; otherwise jsonLocal is parsed. In
        // both cases only a successful message with non-empty content replaces mColumnData.
        try {
            JsonDataCache jsonDataCache = DataCacheDAO.with(context).getLapinColumnCache();
            if (jsonDataCache == null || TextUtils.isEmpty(jsonDataCache.getJson())) {
                LapinApiListMsg lapinApiListMsg = getColumnMsg(jsonLocal);
                if (lapinApiListMsg != null && lapinApiListMsg.isSuccess()) {
                    List<LapinColumnEntity> content = (List<LapinColumnEntity>) lapinApiListMsg.getContent();
                    if (content != null && !content.isEmpty()) {
                        mColumnData = content;
                    }
                }
            } else {
                LapinApiListMsg msg = getColumnMsg(jsonDataCache.getJson());
                if (msg != null && msg.isSuccess()) {
                    List<LapinColumnEntity> content = (List<LapinColumnEntity>) msg.getContent();
                    if (content != null && !content.isEmpty()) {
                        mColumnData = content;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void combine(Context context) {
        // Until the flag is set, the user list is simply the default columns in server order, and
        // the full list equals mColumnData.
        if (!(boolean) SPUtils.get(context, "alreadyEditLapinColumn", false)) {
            mUserSections.clear();
            if (mAllSections == null) {
                mAllSections = new ArrayList<>();
            }
            mAllSections.clear();
            mAllSections.addAll(mColumnData);
            for (int i = 0; i < mColumnData.size(); i++) {
                if (mColumnData.get(i).isDefault()) {
                    mUserSections.add(mColumnData.get(i));
                }
            }
            saveSectionsToSP(context);
        } else {
            // 移除已经排序的已经被取消掉的
            for (int j = 0; j < mAllSections.size(); j++) {
                boolean hasRemoved = true;
                for (LapinColumnEntity sectionEntity : mColumnData) {
                    if (sectionEntity.getToken().equals(mAllSections.get(j).getToken())) {
                        hasRemoved = false;
                        break;
                    } else {
                        hasRemoved = true;
                    }
                }
                if (hasRemoved) {
                    mUserSections.remove(mAllSections.get(j));
                    mAllSections.remove(j);
                }
            }
            // 加入不在原来列表里面
            for (int i = 0; i < mColumnData.size(); i++) {
                boolean hasAdded = true;
                for (LapinColumnEntity sectionEntity : mAllSections) {
                    if (sectionEntity.getToken().equals(mColumnData.get(i).getToken())) {
                        hasAdded = false;
                        break;
                    } else {
                        hasAdded = true;
                    }
                }
                if (hasAdded) {
                    mAllSections.add(mColumnData.get(i));
                    if (mColumnData.get(i).isDefault()) {
                        if (mUserSections.size() > i) {
                            mUserSections.add(i, mColumnData.get(i));
                        } else {
                            mUserSections.add(mColumnData.get(i));
                        }
                    }
                }
            }

            // The final pass rebuilds the user list from mColumnData. A removable or sortable
            // entry is swapped for the server entity with the same token, or dropped if none
            // matches. Any other entry takes the mColumnData entry at the same index i.
            List<LapinColumnEntity> tmpList = new ArrayList<>();
            tmpList.addAll(mUserSections);
            mUserSections.clear();

            mAllSections.clear();
            mAllSections.addAll(mColumnData);
            for (int i = 0; i < tmpList.size(); i++) {
                for (LapinColumnEntity entity : mColumnData) {
                    if (tmpList.get(i).isCanBeRemoved() || tmpList.get(i).isCanBeSorted()) {
                        if (tmpList.get(i).getToken().equals(entity.getToken())) {
                            mUserSections.add(entity);
                            break;
                        }
                    } else {
                        mUserSections.add(mColumnData.get(i));
                        break;
                    }
                }
            }

            saveSectionsToSP(context);
        }
    }

    /**
     * Both lists are saved as JSON under the keys init reads back.
     */
    private void saveSectionsToSP(Context context) {
        SPUtils.put(context, "user_sections", new Gson().toJson(mUserSections));
        SPUtils.put(context, "user_sections_all", new Gson().toJson(mAllSections));
    }

    public List<LapinColumnEntity> getUserSections(Context context) {
        // init does nothing while mInit is true, so an empty list stays empty until something
        // resets the flag.
        if (mUserSections == null || mUserSections.isEmpty()) {
            init(context);
        }
        return mUserSections;
    }

    public void setUserSections(List<LapinColumnEntity> userSections) {
        // Null or empty input is ignored; the list is kept by reference and not written to
        // SharedPreferences here.
        if (userSections == null || userSections.isEmpty()) return;
        mUserSections = userSections;
    }

    public List<LapinColumnEntity> getAllSections(Context context) {
        if (mAllSections == null) {
            init(context);
        }
        return mAllSections;
    }

    /**
     * Clearing INSTANCE makes the next getInstance build a new helper that reads jsonLocal again;
     * init recreates the null lists.
     */
    public void onDestroy() {
        mColumnData = null;

        mUserSections = null;
        mAllSections = null;

        INSTANCE = null;

        jsonLocal = null;
    }

}
