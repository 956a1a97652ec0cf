/*
 * Reports trade outcomes to the user: every failure logs its code and message, and two specific
 * codes also show a short toast, while success does nothing.
 */
package com.jalvanex.zuihuimai.baichuan;

import android.widget.Toast;

import com.baichuan.nb_trade.callback.AlibcTradeCallback;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.utils.LogUtil;

public class AliTradeCallback implements AlibcTradeCallback {

    private static boolean hasSuggestInstallTaobao = false;

    @Override
    public void onFailure(int code, String msg) {
        // Any other failure code shows no toast and is only logged.
        if (code == 6001) {
            Toast.makeText(BaseApplication.CONTEXT, "您取消了支付", Toast.LENGTH_SHORT).show();
        } else if (code == 10010) {
            Toast.makeText(BaseApplication.CONTEXT, "很遗憾，支付失败了", Toast.LENGTH_SHORT).show();
        }
        LogUtil.e("order", "errCode: " + code + ", onFailure: " + msg);
    }

    @Override
    public void onSuccess(int i) {
    }
}
