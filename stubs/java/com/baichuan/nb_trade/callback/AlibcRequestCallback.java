// Stand-in for the Alibaba Baichuan SDK (not served by any registry): outcome of an SDK request.
package com.baichuan.nb_trade.callback;

import java.util.List;

public interface AlibcRequestCallback {
    void onSuccess(List list);

    void onFail(String code, String msg);
}
