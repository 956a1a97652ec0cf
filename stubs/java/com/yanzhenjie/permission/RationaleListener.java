// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): asked to explain a permission the user denied before.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
