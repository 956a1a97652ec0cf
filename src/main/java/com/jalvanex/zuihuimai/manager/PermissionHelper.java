/*
 * Wraps the AndPermission library so callers can request runtime permissions from an Activity, a
 * support or platform Fragment, or a plain Context with one call. request builds the library
 * request for the host and attaches the request code, permissions and result callback. For hosts
 * that can show UI it also adds a rationale listener that pops a non-cancelable dialog.
 * hasAlwaysDeniedPermission dispatches by host type in the same way to the library's
 * permanent-denial check.
 */
package com.jalvanex.zuihuimai.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.RationaleRequest;

import java.util.List;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * Request codes handed to the library and returned in the PermissionListener callback; each
     * constant has a distinct value, so results can be told apart.
     */
    public static final int PERMISSION_PHONE = 100;
    public static final int PERMISSION_LOCATION = 101;
    public static final int PERMISSION_PHONE_AND_LOCATION = 102;
    public static final int PERMISSION_CAMERA = 103;
    public static final int PERMISSION_FILE = 104;
    public static final int PERMISSION_FILE_AND_CAMERA = 105;

    /**
     * The instanceof order matters. Activity is checked before Context because an Activity is also
     * a Context, so only non-Activity contexts reach the last branch. That branch casts to
     * RationaleRequest and turns the rationale off, since there is no Activity to host a dialog.
     * Any other object leaves request null, and nothing is requested or called back.
     */
    public static void request(Object object, int code, PermissionListener callback, String tips, String...permissions){
        RationaleRequest request = null;
        boolean showRationale = true;
        if (object instanceof Activity){
            request = AndPermission.with((Activity)object);
        }else if (object instanceof Fragment){
            request = AndPermission.with((Fragment)object);
        }else if (object instanceof android.app.Fragment){
            request = AndPermission.with((android.app.Fragment)object);
        }else if (object instanceof Context){
            request = (RationaleRequest) AndPermission.with((Context)object);showRationale = false;
        }
        if (request!=null) {
            request.requestCode(code).permission(permissions).callback(callback);
            if (showRationale){
                request.rationale(buildRationaleListener(object,tips));
            }
            request.start();
        }
    }

    /**
     * Resolves the hosting Activity from the same object. A Fragment whose getActivity returns
     * null shows no dialog, so the rationale is neither resumed nor cancelled. The positive button
     * resumes the request and the negative one cancels it; because the dialog cannot be dismissed
     * by back or an outside touch, one of them must be pressed.
     */
    private static RationaleListener buildRationaleListener(final Object obj, final String tips){
        return new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                Activity activity = null;
                if (obj instanceof Activity){
                    activity = (Activity) obj;
                }else if (obj instanceof Fragment){
                    activity = ((Fragment) obj).getActivity();
                }else if (obj instanceof android.app.Fragment){
                    activity = ((android.app.Fragment) obj).getActivity();
                }
                if (activity != null) {
                    final AlertDialog dialog = CommonTools.getCommonAlertDialogBuilder(activity)
                            .setTitle(R.string.tip)
                            .setMessage(tips)
                            .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rationale.resume();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rationale.cancel();
                                }
                            })
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        };
    }


    /**
     * Returns false for any object that is not an Activity or a Fragment, including a plain
     * Context.
     */
    public static boolean hasAlwaysDeniedPermission(Object context,List<String> permissions){
        if (context instanceof Activity){
            return AndPermission.hasAlwaysDeniedPermission((Activity)context,permissions);
        }else if (context instanceof Fragment){
            return AndPermission.hasAlwaysDeniedPermission((Fragment)context,permissions);
        }else if (context instanceof android.app.Fragment){
            return AndPermission.hasAlwaysDeniedPermission((android.app.Fragment)context,permissions);
        }
        return false;
    }

}
