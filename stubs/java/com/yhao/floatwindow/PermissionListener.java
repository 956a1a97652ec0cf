// Stand-in for the FloatWindow library (com.yhao.floatwindow, JitPack only): the answer to the overlay permission.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
