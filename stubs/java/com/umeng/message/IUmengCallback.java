// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): enable/disable outcome.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
