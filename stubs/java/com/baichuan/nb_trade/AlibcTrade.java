// Stand-in for the Alibaba Baichuan SDK (not served by any registry): opening Taobao trade pages. http(s) URLs are handed to an app that
// can view them (the Taobao app or a browser); the cart and item-detail page codes open their Taobao pages the same way. Other page
// codes need the SDK's containers, which this build lacks.
package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.baichuan.nb_trade.callback.AlibcTradeCallback;

import java.util.Map;

public class AlibcTrade {

    public static final int OPEN_FAILED = -1;
    private static final String CART = "suite://bc.suite.basic/bc.template.cart", DETAIL = "suite://bc.suite.basic/bc.template.detail";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, final AlibcTradeCallback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                if (callback != null) callback.onSuccess(0);
                return;
            }
        }
        fail(callback, "no app can open " + url);
    }

    public static void openByCode(Activity activity, String code, AlibcBizParams bizParams, AlibcShowParams showParams,
                                  AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        String id = bizParams == null ? null : bizParams.getId();
        if (CART.equals(code)) {
            openByUrl(activity, "https://main.m.taobao.com/cart/index.html", showParams, taokeParams, trackParams, callback);
        } else if (DETAIL.equals(code) && id != null && !id.isEmpty()) {
            openByUrl(activity, "https://item.taobao.com/item.htm?id=" + Uri.encode(id), showParams, taokeParams, trackParams, callback);
        } else {
            fail(callback, "page " + code + " needs the Baichuan containers, which are not available");
        }
    }

    static void fail(final AlibcTradeCallback callback, final String msg) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(OPEN_FAILED, msg);
            }
        });
    }
}
