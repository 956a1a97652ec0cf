// Stand-in for the Alibaba Baichuan SDK (not served by any registry): Taobao sign-in outcome.
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String openId, String nick);

    void onFailure(int code, String msg);
}
