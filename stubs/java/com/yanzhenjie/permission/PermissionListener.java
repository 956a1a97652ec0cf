// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): the outcome of a request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
