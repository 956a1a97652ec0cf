// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): registration outcome.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
