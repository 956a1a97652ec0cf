/*
 * Reports user actions to Umeng analytics: each method fills a string map of attributes under a
 * fixed event id and passes it to MobclickAgent.onEvent, and many also write a LogUtil line. Some
 * methods use the caller's Context, others the application from Utils.getApp(). onProductItemClick
 * also forwards hit data to DataProvider after sending its event. Failures are caught only in
 * onSearchClickEvent and the HashMap overload of customEvent; elsewhere an exception reaches the
 * caller.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.jalvanex.zuihuimai.DataProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的umeng统计
 */
public class ClickAgent {
    /**
     * Sends the bare event id with no attributes; customEvent falls back to this when its map is
     * null or empty.
     */
    public static void onEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
        LogUtil.e("ClickAgent", "id: " + id);
    }

    public static void onAppInstallInfoEvent(boolean isIthomeUser){
        Map<String, String> map = new HashMap();
        // The boolean is sent as the text value "是" or "否", not as true or false.
        map.put("isIthomeUser", isIthomeUser?"是":"否");
        MobclickAgent.onEvent(Utils.getApp(), "installIthome",map);
        LogUtil.e("ClickAgent", "id: installIthome (" + isIthomeUser + ")");
    }

    /**
     * 商品列表item点击
     * @param listCat 模块
     * @param listName 一级分类
     * @param productId 商品id
     * @param position 位置
     * @param total 总共
     */
    public static void onListItemClickEvent(String listCat, String listName,String productId,int position, int total) {
        // Only delegates; position and total reach DataProvider but never appear in the analytics
        // map.
        onProductItemClick(listCat,listName,productId,position,total);
    }


    /**
     * The event carries just listName and listCat; productId, position and total go to
     * DataProvider.getHitCount after the event is sent.
     */
    public static void onProductItemClick(String listCat, String listName,String productId,int position,int total) {
        Map<String, String> map = new HashMap();
        map.put("listName", listName);
        map.put("listCat", listCat);
        MobclickAgent.onEvent(Utils.getApp(), "productListItemClick", map);
        LogUtil.e("ClickAgent", "id: productListItemClick (" + listName + "," + listCat+ ")");
        DataProvider.getInstance().getHitCount(listName,productId, position, total);
    }

    public static void onSearchClickEvent(Context context, String from, String itemName) {
        try {
            HashMap<String, String> map = new HashMap();
            map.put("searchFrom", from);
            map.put("searchType", itemName);
            MobclickAgent.onEvent(context, "searchEvent", map);
            LogUtil.e("ClickAgent", "id: searchEvent (" + from + "," + itemName+ ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mainEntryClick(Context context, String sub, String type) {
        HashMap<String, String> map = new HashMap();
        map.put("entryName", sub);
        map.put("from", type);
        MobclickAgent.onEvent(context, "mainEntryClick", map);
        LogUtil.e("ClickAgent", "id: mainEntryClick (" + sub + "," + type+ ")");
    }

    public static void fubaoMallEntryClick(Context context, String sub) {
        HashMap<String, String> map = new HashMap();
        map.put("mallName", sub);
        MobclickAgent.onEvent(context, "fubaoMallEntryClick", map);
        LogUtil.e("ClickAgent", "id: fubaoMallEntryClick (" + sub+ ")");
    }

    public static void fubaoCatClick(Context context, String label) {
        HashMap<String, String> map = new HashMap();
        map.put("catName", label);
        MobclickAgent.onEvent(context, "fubaoCatClick", map);
        LogUtil.e("ClickAgent", "id: fubaoCatClick (" + label+ ")");
    }

    public static void promotionActivityClick(Context context, String name) {
        HashMap<String, String> map = new HashMap();
        map.put("name", name);
        MobclickAgent.onEvent(context, "promotionActivity", map);
        LogUtil.e("ClickAgent", "id: promotionActivity (" + name+ ")");
    }

    public static void detailBtnClick(Context context, String btn) {
        HashMap<String, String> map = new HashMap();
        map.put("name", btn);
        MobclickAgent.onEvent(context, "detailBtnClick", map);
        LogUtil.e("ClickAgent", "id: detailBtnClick (" + btn+ ")");
    }

    public static void guideArticleClick(Context context, String title) {
        HashMap<String, String> map = new HashMap();
        map.put("name", title);
        MobclickAgent.onEvent(context, "guideArticle", map);
        LogUtil.e("ClickAgent", "id: guideArticle (" + title+ ")");
    }


    public static void requestErrorEvent(Context context, String extra, int code, int type) {
        // Reports only while NetUtils.isConnected is true, so failures while offline are never
        // counted; code and type are sent as decimal text, e.g. 404 becomes "404".
        if (NetUtils.isConnected(context)) {
            HashMap map = new HashMap();
            map.put("name", extra);
            map.put("code", code + "");
            map.put("page", type + "");
            // Adds the network type from NetWorkUtils.getAPNType2 so errors can be grouped by
            // connection.
            map.put("net", NetWorkUtils.getAPNType2(context));
            MobclickAgent.onEvent(context, "apiRequestError", map);
            LogUtil.e("ClickAgent", "id: apiRequestError (" + extra +"," + code + ")");
        }
    }

    public static void meBtnClick(Context context, String btn) {
        HashMap<String, String> map = new HashMap();
        map.put("btnName", btn);
        MobclickAgent.onEvent(context, "meBtnClick", map);
        LogUtil.e("ClickAgent", "id: meBtnClick (" + btn + ")");
    }

    /**
     * Each vararg is an attribute pair of key then value.
     */
    public static void customEvent(Context context, String eventId, String[]... avs) {
        // With no pairs at all nothing is sent, whereas the HashMap overload still sends a bare
        // event.
        if (avs != null && avs.length > 0) {
            Map<String, String> map = new HashMap();

            for (String[] av : avs) {
                // Arrays shorter than two are skipped and entries past the second ignored, e.g.
                // {"a","1"}, {"b"} sends {a=1}; a repeated key keeps its last value.
                if (av.length > 1) {
                    map.put(av[0], av[1]);
                }
            }

            MobclickAgent.onEvent(context, eventId, map);
            // Gson serialises the map only for this debug log line, and only when
            // LogUtil.isDebug() is true.
            if (LogUtil.isDebug()) {
                Gson mGson = new Gson();
                LogUtil.e("ClickAgent", "id: " + eventId + ", " + mGson.toJson(map));
            }

        }
    }

    public static void customEvent(Context context, String eventId, HashMap<String, String> map) {
        try {
            // A non-empty map is sent without a log line; a null or empty one becomes a bare event
            // through onEvent, which does log.
            if (map != null && !map.isEmpty()) {
                MobclickAgent.onEvent(context, eventId, map);
            } else {
                onEvent(context, eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登陆
     * @param btnFrom 登陆按钮的来源
     * @param pageFrom
     */
    public static void onLoginTypeEvent(String btnFrom,String pageFrom) {
        Map<String, String> map = new HashMap();
        map.put("btnName", btnFrom);
        map.put("pageFrom", pageFrom);
        // Unlike most methods here, this one writes no log line, as do the three home-page click
        // methods below.
        MobclickAgent.onEvent(Utils.getApp(), "loginBtnClick", map);
    }

    /**
     * 首页Banner点击
     * @param url
     */
    public static void onClickBannerEvent(String url) {
        Map<String, String> map = new HashMap();
        map.put("url", url);
        MobclickAgent.onEvent(Utils.getApp(), "clickHomeBanner",map);
    }

    /**
     * 首页web点击
     * @param url 链接
     */
    public static void onClickWebEvent(String url) {
        Map<String, String> map = new HashMap();
        map.put("url", url);
        MobclickAgent.onEvent(Utils.getApp(), "clickHomeWeb",map);
    }

    /**
     * 首页商品点击
     * @param productId 商品id
     */
    public static void onClickSaleEvent(String productId) {
        Map<String, String> map = new HashMap();
        map.put("id", productId);
        MobclickAgent.onEvent(Utils.getApp(), "clickHomeSale",map);
    }

    public static void onLoginFailEvent(Context context,String toast, String mothedName, String failReason){
        HashMap<String,String> map = new HashMap<>();
        map.put("toast",toast);
        map.put("mothedName",mothedName);
        map.put("failReason",failReason);
        MobclickAgent.onEvent(context, "loginFailEvent", map);
        LogUtil.e("ClickAgent", "id: loginFailEvent (" +toast+","+mothedName+","+failReason+ ")");
    }

}
