// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): alias callbacks.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
