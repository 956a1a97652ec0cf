// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): a pending request that can be dropped.
package com.yanzhenjie.permission;

public interface Cancelable {
    void cancel();
}
