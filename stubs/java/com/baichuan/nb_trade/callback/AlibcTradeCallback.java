// Stand-in for the Alibaba Baichuan SDK (not served by any registry): outcome of opening a trade page.
package com.baichuan.nb_trade.callback;

public interface AlibcTradeCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
