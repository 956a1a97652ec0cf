/*
 * Keeps the column lists for this screen as a singleton: the cloud list (mColumnData), the user's
 * chosen columns and the full column set. The constructor seeds jsonLocal from the database cache
 * or a bundled asset. getColumnCloudData fetches fresh JSON on a pool thread, then on the main
 * thread stores it, re-runs init and posts a ColumnResetEvent. init parses the cached JSON, loads
 * both saved lists from SPUtils, and merges them with the cloud list in combine, which writes the
 * result back. The mInit flag stops init from repeating until saveDataToLocal clears it.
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
import com.jalvanex.zuihuimai.fragment.FubaoFragment;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 辅宝栏目列表助手。负责管理辅宝栏目的数据
 */

public class FubaoColumnHelper {
    private static String TAG = "FubaoColumnHelper";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FubaoColumnHelper INSTANCE;

    // 本地缓存用于辅宝此处的数据
    private List<LapinColumnEntity> mColumnData = new ArrayList<>();
    /**
     * The user's ordered subset of columns, persisted under "user_sections_fubao"; the full set
     * below uses "user_sections_all_fubao".
     */
    private List<LapinColumnEntity> mUserSections = new ArrayList<>();
    private List<LapinColumnEntity> mAllSections = new ArrayList<>();
    /**
     * Set at the end of init and cleared only by saveDataToLocal; while true, init does nothing.
     */
    private boolean mInit;

    /**
     * Bound to the main looper so that saving, re-init and the event post after a fetch run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Last accepted column JSON; re-saved when a cloud fetch fails, and parsed by readLocalData
     * when the database has no usable cache.
     */
    private String jsonLocal;

    // 私有默认构造，读出数据库缓存或assets中预置的json
    private FubaoColumnHelper() {
        // Runs on whichever thread first calls getInstance, using the application context rather
        // than a caller's.
        JsonDataCache colData = DataCacheDAO.with(BaseApplication.CONTEXT).getFubaoColumnCache();
        // 如果本地数据库有缓存则读出本地缓存，否则读取assets
        jsonLocal = colData != null ? colData.getJson() : CommonTools.readTextFromAsset("Json/FubaoColumnList.json");
    }

    // 单例入口
    public static FubaoColumnHelper getInstance() {
        // The unlocked check skips synchronization once the instance exists; the locked check
        // stops two threads from both constructing it.
        if (INSTANCE == null) {
            synchronized (FubaoColumnHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FubaoColumnHelper();
                }
            }
        }
        return INSTANCE;
    }


    // 从云端拉取到数据则更新本地的内容
    public void getColumnCloudData(final Context context) {
        // 在线程池中请求数据
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String jsonCloud = null;

                try {
                    // 拉取云端配置数据
                    String getTopMenusURL = CloudConfigManager.getInstance().getApi().getTopMenus();
                    // An empty configured URL falls back to the default endpoint.
                    getTopMenusURL = TextUtils.isEmpty(getTopMenusURL) ? "https://api.shop.example/api/ui/gettopmenus" : getTopMenusURL;

                    Api api = new Api(getTopMenusURL)
                            .addParam("topMenuType", 1);
                    String url = api.toString();
                    String jsonStr = DataTools.getJsonFromCloud(context, url);
                    LapinApiListMsg<LapinColumnEntity> combinedMsg = getColumnMsg(jsonStr);
                    // Cloud JSON is kept only if it parses, reports success and has at least one
                    // column; otherwise jsonCloud stays null, and an exception from an empty or
                    // malformed reply is swallowed with the same result.
                    if (combinedMsg.isSuccess() && combinedMsg.getContent() != null && !combinedMsg.getContent().isEmpty()) {
                        jsonCloud = jsonStr;
                    }
                } catch (Exception ignored) {
                }

                // Final copy so the anonymous Runnable below can capture it.
                final String finalJsonCloud = jsonCloud;
                // This post happens even when the fetch failed, so jsonLocal is saved again, init
                // re-runs and the event is still posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 网络请求成功的情况下保存到本地，如果失败的情况下要保存原本的
                        saveDataToLocal(context, finalJsonCloud == null ? jsonLocal : finalJsonCloud);
                    }
                });
            }
        });
    }

    // 返回的数据已经格式化成了实体类
    private LapinApiListMsg<LapinColumnEntity> getColumnMsg(String json) {
        // The TypeToken subclass keeps the generic element type so Gson builds LapinColumnEntity
        // objects; Gson returns null for null or empty input.
        return new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinColumnEntity>>() {
        }.getType());
    }

    // 更新本地数据（云端的数据保存进本地）
    private void saveDataToLocal(Context context, String json) {
        // 保存数据
        DataCacheDAO.with(context).insertFubaoColumnCache(json);
        // Updated so that a later failed fetch re-saves this JSON instead of older data.
        jsonLocal = json;
        // 更新数据
        mInit = false;
        // mInit has to be cleared first, or init would return at once and the new JSON would not
        // be parsed.
        init(context);
        // 提醒去更新数据
        EventBus.getDefault().post(new FubaoFragment.ColumnResetEvent());
    }

    // 初始化数据，从本地的json中转化成对象
    public void init(Context context) {

        // 如果之前已经完成了初始化工作，则不需要再进行初始化了
        if (mInit) {
            return;
        }

        // Both lists are cleared so that, when SPUtils holds nothing, combine starts from empty
        // lists rather than stale ones.
        mUserSections.clear();
        mAllSections.clear();

        // 默认初始化的 gettopmenus 接口返回页的 json 数据
        readLocalData(context);

        String jsonString = (String) SPUtils.get(context, "user_sections_fubao", "");
        String jsonAllString = (String) SPUtils.get(context, "user_sections_all_fubao", "");
        // 不为空的情况下则进行转化，这里首先读取的是用户个性化的栏目内容
        if (!TextUtils.isEmpty(jsonString)) {
            // Replaces the list object, so a list returned earlier by getUserSections does not see
            // later changes.
            mUserSections = new Gson().fromJson(jsonString, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }
        // 不为空的情况下则进行转化，这里读取的是栏目中包含的全部的内容
        if (!TextUtils.isEmpty(jsonAllString)) {
            mAllSections = new Gson().fromJson(jsonAllString, new TypeToken<List<LapinColumnEntity>>() {
            }.getType());
        }

        // 初始化完之后进行合并工作，即将栏目数据合并到本地
        combine(context);

        // 标记已经初始化完成
        mInit = true;
    }

    // 本地读取数据
    private void readLocalData(Context context) {
        try {
            // 若本地有存过数据，则从本地读取，否则从预设数据中读取
            JsonDataCache colData = DataCacheDAO.with(context).getFubaoColumnCache();
            // The database cache wins over jsonLocal; an empty or unsuccessful parse, or any
            // exception, leaves mColumnData as it was.
            if (colData != null && !TextUtils.isEmpty(colData.getJson())) {
                LapinApiListMsg<LapinColumnEntity> combinedMsg = getColumnMsg(colData.getJson());
                if (combinedMsg != null && combinedMsg.isSuccess()) {
                    List<LapinColumnEntity> content = combinedMsg.getContent();
                    if (content != null && !content.isEmpty()) {
                        mColumnData = content;
                    }
                }
            } else {
                LapinApiListMsg<LapinColumnEntity> combinedMsg = getColumnMsg(jsonLocal);
                if (combinedMsg != null && combinedMsg.isSuccess()) {
                    List<LapinColumnEntity> content = combinedMsg.getContent();
                    if (content != null && !content.isEmpty()) {
                        mColumnData = content;
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

    // 将栏目数据与用户栏目合并，并保存结果
    private void combine(Context context) {
        // 用于判断用户是否编辑过栏目
        boolean alreadyEditFubaoColumn = (Boolean) SPUtils.get(context, "alreadyEditFubaoColumn", false);
        // 已经编辑过用户列表项目，这种情况下只需同步云端的数据
        if (alreadyEditFubaoColumn) {
            // User-edited path: drop columns the cloud removed, add new ones, then rebuild both
            // lists against the cloud entities.
            boolean isRemove;

            // 1.如果云端取消了此栏目，这里也取消了。
            for (int i = 0; i < mAllSections.size(); i++) {
                isRemove = true;
                for (LapinColumnEntity bean : mColumnData) {
                    if (bean.getToken().equals(mAllSections.get(i).getToken())) {
                        isRemove = false;
                        break;
                    }
                }

                if (isRemove) {
                    // Removal from the user list goes through the entity's equals, while the full
                    // list is trimmed by index.
                    mUserSections.remove(mAllSections.get(i));
                    mAllSections.remove(i);
                }
            }

            boolean isAdd;
            // 2.添加云端新加的栏目
            for (int i = 0; i < mColumnData.size(); i++) {
                isAdd = true;

                // 云端的每条数据，如果本地已经有了则不再添加
                for (LapinColumnEntity bean : mAllSections) {
                    // 省的麻烦，直接用token判断。
                    if (bean.getToken().equals(mColumnData.get(i).getToken())) {
                        isAdd = false;
                        break;
                    }
                }

                // 如果没有则添加
                if (isAdd) {
                    mAllSections.add(mColumnData.get(i));

                    // 如果新加的项目为默认Default项目，则加入用户栏目
                    if (mColumnData.get(i).isDefault()) {
                        // A new default column goes to the same index as in the cloud list if the
                        // user list is long enough: cloud index 2 with 4 user columns inserts at
                        // 2; with 1 user column it is appended.
                        if (mUserSections.size() > i) {
                            mUserSections.add(i, mColumnData.get(i));
                        } else {
                            mUserSections.add(mColumnData.get(i));
                        }
                    }

                }
            }
            // 3.这里调整栏目的顺序，以与云端的排序保持一致
            List<LapinColumnEntity> temp = new ArrayList<>();
            // The user's order is kept, but each entry is swapped for the cloud entity with the
            // same token, and tokens missing from the cloud are dropped. Example: user [B, A],
            // cloud [A, B, C] gives user [B, A] as cloud objects and all [A, B, C].
            temp.addAll(mUserSections);
            mUserSections.clear();
            mAllSections.clear();
            mAllSections.addAll(mColumnData);

            for (int i = 0; i < temp.size(); i++) {
                for (LapinColumnEntity bean : mColumnData) {
                    if (bean.getToken().equals(temp.get(i).getToken())) {
                        mUserSections.add(bean);
                        break;
                    }
                }

            }
            // 保存到本地SP
            saveSectionsToSP(context);
        }

        // 未编辑过栏目，则将栏目中所有的默认Default项目添加进用户栏目
        else {
            // Not edited: the full list mirrors the cloud, and the user list is its defaults in
            // cloud order, e.g. cloud [A default, B, C default] gives [A, C].
            mUserSections.clear();
            mAllSections.clear();
            mAllSections.addAll(mColumnData);
            for (int i = 0; i < mColumnData.size(); i++) {
                if (mColumnData.get(i).isDefault()) {
                    mUserSections.add(mColumnData.get(i));
                }
            }
            saveSectionsToSP(context);
        }
    }

    // 保存用户管理的栏目
    private void saveSectionsToSP(Context context) {
        // 保存到本地SP
        SPUtils.put(context, "user_sections_fubao", new Gson().toJson(mUserSections));
        SPUtils.put(context, "user_sections_all_fubao", new Gson().toJson(mAllSections));
    }


    public List<LapinColumnEntity> getUserSections(Context context) {

        // 假如mUserSections无数据，则先进行init
        if (mUserSections == null || mUserSections.isEmpty()) {
            init(context);
        }
        return mUserSections;
    }

    // 设置用户栏目，空列表不做处理
    public void setUserSections(List<LapinColumnEntity> userSections) {
        // A non-empty list is stored by reference and only in memory; nothing is written to
        // SPUtils here.
        if (userSections == null || userSections.isEmpty()) {
            return;
        }
        this.mUserSections = userSections;
    }

    public List<LapinColumnEntity> getAllSections(Context context) {
        // 假如mAllSections为空，则先进行init
        if (mAllSections == null) {
            init(context);
        }
        return mAllSections;
    }

    // 释放数据并清除单例
    public void onDestroy() {
        // The lists are nulled and INSTANCE cleared, so the next getInstance builds a new helper
        // that re-reads the cache.
        mColumnData = null;
        mUserSections = null;
        mAllSections = null;
        INSTANCE = null;
        jsonLocal = null;
    }

}
