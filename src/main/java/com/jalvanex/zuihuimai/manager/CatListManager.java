/*
 * Maintains the product category lists: a local list loaded at construction, a cloud list fetched
 * and held in memory, and a user-ordered list saved as JSON. getCatList serves the in-memory cloud
 * list, reports the local list when offline, or fetches on an AsyncTask. After a successful fetch
 * it caches the raw JSON and then calls resortCatlist, which merges the cloud list into the saved
 * order before the listener runs. getSortedCatList returns the saved order and relies on that
 * sequence to pick up freshly merged results. getCatByName prefers the cloud list over the local
 * one.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.Interface.LoadDataListener;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.ProductCat;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class CatListManager {

    private static volatile CatListManager INSTANCE;

    private Context context;

    /**
     * The cloud list stays null until the first successful fetch. listLocal holds the cached or
     * bundled fallback and may be null if that JSON has no content.
     */
    private List<ProductCat> list;
    private List<ProductCat> listLocal;

    public static CatListManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CatListManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CatListManager(context);
                }
            }
        }
        // The context is replaced on every call, so cache, connectivity and fetch calls use the
        // most recently supplied context.
        INSTANCE.context = context;
        return INSTANCE;
    }

    /**
     * Drops the singleton; the next getInstance rereads the cached or bundled category JSON.
     */
    public static void clearInstanc(){
        INSTANCE = null;
    }

    private CatListManager(Context context) {
        this.context = context;
        String json = null;
        this.listLocal = new ArrayList<>();
        // Cached category JSON takes priority over the bundled asset. If neither yields text,
        // listLocal stays an empty list.
        JsonDataCache productCatListJson = DataCacheDAO.with(context).getProductCatListCacha();
        if (productCatListJson != null){
            json = productCatListJson.getJson();
        }else{
            json = CommonTools.readTextFromAsset("Json/CategoryList.json");
        }
        if (!TextUtils.isEmpty(json)){
            LapinApiListMsg<ProductCat> jsonMsg
                    = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<ProductCat>>() {
            }.getType());
            this.listLocal = jsonMsg.getContent();
        }
    }

    /**
     * afterLoad gets STATUS_SUCCESS with the cloud list, from memory or a fresh fetch;
     * STATUS_FAIL_CONNECT_ERROR when offline and STATUS_FAIL_TIMEOUT when the fetch failed, both with
     * listLocal. beforeLoad receives
     * listLocal only when a fetch starts.
     */
    @SuppressLint("StaticFieldLeak")
    public void getCatList(final CloudDataLoadListener<List<ProductCat>> listener){
        // Once a cloud list is held, no further fetch happens while this instance lives.
        if (this.list != null && !this.list.isEmpty()){
            if (listener != null){
                listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, this.list);
            }
            return;
        }
        if (!NetUtils.isConnected(context)){
            if (listener != null){
                listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_CONNECT_ERROR, CloudDataLoadListener.LIST_TYPE_LOCAL, this.listLocal);
            }
            return;
        }
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
        // jsonStr carries the exact fetched text across to onPostExecute so that this text, not a
        // re-serialized copy, is cached.
        new AsyncTask<Void, Void, List<ProductCat>>(){
            String url;
            String jsonStr = null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null){
                    listener.beforeLoad(listLocal);
                }
            }
            @Override
            protected List<ProductCat> doInBackground(Void... voids) {
                try {
                    String apiUrl = CloudConfigManager.getInstance().getApi().getAllc();
                    url = new Api(apiUrl).toString();
                    String json = DataTools.getJsonFromCloud(context, url);
                    LapinApiListMsg<ProductCat> msg = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<ProductCat>>() {
                    }.getType());
                    // A null parse result throws, and that exception, like any other, ends in
                    // null. onPostExecute reports null as STATUS_FAIL_TIMEOUT with listLocal.
                    if (msg.isSuccess()){
                        List<ProductCat> list = msg.getContent();
                        if (list != null && !list.isEmpty()) {
                            this.jsonStr = json;
                            return list;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<ProductCat> list) {
                super.onPostExecute(list);
                if (list != null && !list.isEmpty()){
                    // The order matters: the list is stored and the JSON cached, then the order is
                    // merged and saved, all before afterLoad. A listener that reads the sorted
                    // cache, like the one in getSortedCatList, therefore sees the merged result.
                    CatListManager.this.list = list;
                    DataCacheDAO.with(context).insertProductCatListCacha(jsonStr);
                    resortCatlist(CatListManager.this.list);
                    if (listener != null){
                        listener.afterLoad(CloudDataLoadListener.STATUS_SUCCESS, CloudDataLoadListener.LIST_TYPE_CLOUD, CatListManager.this.list);
                    }
                }else {
                    if (listener != null){
                        listener.afterLoad(CloudDataLoadListener.STATUS_FAIL_TIMEOUT, CloudDataLoadListener.LIST_TYPE_LOCAL, listLocal);
                    }
                }
            }
        }.execute();
    }

    /**
     * Example: saved order [B, A, X] and cloud list [A, B, C]. The first loop keeps the saved
     * names that exist in the cloud, giving [B, A], and drops X. The second loop finds C missing
     * at index 2 and inserts it at 2, giving [B, A, C]. The kept objects come from the cloud list,
     * so their fields are fresh.
     */
    private void resortCatlist(List<ProductCat> cloudList){
        JsonDataCache jsonCache = DataCacheDAO.with(context).getSortedCatListCache();
        if (jsonCache != null){
            List<ProductCat> waitResortList = new Gson().fromJson(jsonCache.getJson(), new TypeToken<List<ProductCat>>() {
            }.getType());
            List<ProductCat> finalList = new ArrayList<>();
            List<String> finalNames = new ArrayList<>();
            for (int i = 0; i < waitResortList.size(); i++){
                ProductCat tempCat = getCatByName(cloudList, waitResortList.get(i).getName());
                // finalNames skips repeated names in the saved order, so each category appears
                // once.
                if (tempCat != null && !finalNames.contains(tempCat.getName())){
                    finalList.add(tempCat);
                    finalNames.add(tempCat.getName());
                }
            }
            for (int i = 0; i < cloudList.size(); i++){
                ProductCat tempCat = cloudList.get(i);
                ProductCat catByName = getCatByName(finalList, tempCat.getName());
                if (catByName == null){
                    int position = i;
                    // New categories go in at their cloud index, clamped to the end, because
                    // add(index) requires index <= size.
                    if (i > finalList.size()){
                        position = finalList.size();
                    }
                    finalList.add(position, tempCat);
                }
            }
            saveSortedCatList(finalList);
        }else{
            // With no saved order yet, the cloud order itself becomes the sorted list.
            saveSortedCatList(cloudList);
        }
    }

    /**
     * With a saved order, the listener gets it at once. If no cloud list is held, a fetch with no
     * listener refreshes the saved order for later calls only. Without a saved order, delivery
     * waits for getCatList. That can happen inside this call when the list is already held or the
     * device is offline. If neither a sorted cache nor a non-empty list results, loadSuccess is
     * never called.
     */
    public void getSortedCatList(final LoadDataListener<List<ProductCat>> listener){
        JsonDataCache jsonCache = DataCacheDAO.with(context).getSortedCatListCache();
        if (jsonCache != null) {
            List<ProductCat> list = new Gson().fromJson(jsonCache.getJson(), new TypeToken<List<ProductCat>>() {
            }.getType());
            if (listener != null) {
                listener.loadSuccess(list);
            }
            if (this.list == null) {
                getCatList(null);
            }
        }else {
            getCatList(new CloudDataLoadListener<List<ProductCat>>() {
                @Override
                public void beforeLoad(List<ProductCat> productCats) {

                }

                @Override
                public void afterLoad(int state, int flag, List<ProductCat> o) {
                    // The sorted cache is re-read because a successful fetch has just saved the
                    // merged order. On failure no sorted cache exists, and o is listLocal.
                    JsonDataCache jsonCache2 = DataCacheDAO.with(context).getSortedCatListCache();
                    if (jsonCache2 != null){
                        List<ProductCat> list = new Gson().fromJson(jsonCache2.getJson(), new TypeToken<List<ProductCat>>() {
                        }.getType());
                        if (listener != null) {
                            listener.loadSuccess(list);
                        }
                    }else if (o != null && !o.isEmpty()){
                        if (listener != null) {
                            listener.loadSuccess(o);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null or empty lists are not written, so the previous saved order survives.
     */
    public void saveSortedCatList(List<ProductCat> list){
        if (list != null && !list.isEmpty()){
            DataCacheDAO.with(context).insertSortedCatListCache(new Gson().toJson(list));
        }
    }

    public ProductCat getCatByName(String name){
        // Lookups use listLocal until a non-empty cloud list has been fetched.
        return getCatByName((this.list == null || this.list.isEmpty()) ? this.listLocal : this.list, name);
    }

    /**
     * Returns the first exact name match. It returns null for an empty name, an empty or null
     * list, or no match.
     */
    private ProductCat getCatByName(List<ProductCat> catList, String name){
        ProductCat result = null;
        if (!TextUtils.isEmpty(name) && catList != null && !catList.isEmpty()) {
            for (int i = 0; i < catList.size(); i++) {
                if (name.equals(catList.get(i).getName())) {
                    result = catList.get(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the name of the first entry with a matching id, or an empty string when none matches
     * or the list is null or empty.
     */
    public String getNameById(List<ProductCat> list, int id){
        String name = "";
        if (list != null && !list.isEmpty()){
            for (int i = 0; i < list.size(); i++){
                if (id == list.get(i).getId()){
                    return list.get(i).getName();
                }
            }
        }
        return name;
    }

}
