// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): entry points.
// Permissions are checked with ContextCompat.checkSelfPermission and requested through Android's runtime
// permission API from a headless fragment, whose result is handed to the PermissionListener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

public class AndPermission {

    public static RationaleRequest with(Activity activity) {
        return new DefaultRequest(activity);
    }

    public static RationaleRequest with(Fragment fragment) {
        return new DefaultRequest(fragment);
    }

    public static RationaleRequest with(android.app.Fragment fragment) {
        return new DefaultRequest(fragment);
    }

    /** Without an activity there is nothing to ask through: granted permissions succeed, others fail. */
    public static Request with(Context context) {
        return new DefaultRequest(context);
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        Activity activity = fragment.getActivity();
        return activity != null && hasAlwaysDeniedPermission(activity, deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(android.app.Fragment fragment, List<String> deniedPermissions) {
        Activity activity = fragment.getActivity();
        return activity != null && hasAlwaysDeniedPermission(activity, deniedPermissions);
    }
}
