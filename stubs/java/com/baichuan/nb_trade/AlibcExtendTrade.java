// Stand-in for the Alibaba Baichuan SDK (not served by any registry): interactive (reward) tasks; they come from Alibaba's service, which
// this build cannot reach, so the request fails.
package com.baichuan.nb_trade;

import android.os.Handler;
import android.os.Looper;

import com.baichuan.nb_trade.callback.AlibcRequestCallback;

import java.util.Map;

public class AlibcExtendTrade {

    public static void getInteractiveTask(Map<String, Object> params, final AlibcRequestCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail("-1", "interactive tasks are not available");
            }
        });
    }
}
