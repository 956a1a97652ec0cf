// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): a permission request being built.
package com.yanzhenjie.permission;

public interface Request<T extends Request> {
    T permission(String... permissions);

    T requestCode(int requestCode);

    T callback(Object callback);

    void start();
}
