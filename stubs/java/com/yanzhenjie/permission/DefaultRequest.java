// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): the request itself.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DefaultRequest implements RationaleRequest {

    private final Object target;
    private String[] permissions = new String[0];
    private int requestCode;
    private Object callback;
    private RationaleListener rationaleListener;

    DefaultRequest(Object target) {
        this.target = target;
    }

    @Override
    public RationaleRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public RationaleRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public RationaleRequest callback(Object callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public RationaleRequest rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    private Activity activity() {
        if (target instanceof Activity) return (Activity) target;
        if (target instanceof androidx.fragment.app.Fragment) return ((androidx.fragment.app.Fragment) target).getActivity();
        if (target instanceof android.app.Fragment) return ((android.app.Fragment) target).getActivity();
        Context context = (Context) target;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void start() {
        Activity activity = activity();
        Context context = activity != null ? activity : (Context) target;
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            succeed();
            return;
        }
        if (activity == null || !(target instanceof Activity || target instanceof androidx.fragment.app.Fragment
                || target instanceof android.app.Fragment)) {
            failed(denied);
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) showRationale = true;
        }
        final Activity host = activity;
        if (showRationale && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void resume() {
                    request(host, denied);
                }

                @Override
                public void cancel() {
                    failed(denied);
                }
            });
        } else {
            request(host, denied);
        }
    }

    private void request(Activity activity, List<String> denied) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = this;
        fragment.permissions = denied.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, "AndPermission" + requestCode).commitAllowingStateLoss();
    }

    void onResult(String[] asked, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(asked[i]);
        }
        if (denied.isEmpty()) succeed();
        else failed(denied);
    }

    private void succeed() {
        // Only a PermissionListener callback gets an answer in this stub; any other object hears
        // nothing. AndPermission also calls the methods annotated @PermissionYes or @PermissionNo
        // with the matching request code on such a callback.
        if (callback instanceof PermissionListener) {
            ((PermissionListener) callback).onSucceed(requestCode, new ArrayList<>(Arrays.asList(permissions)));
        }
    }

    private void failed(List<String> denied) {
        if (callback instanceof PermissionListener) ((PermissionListener) callback).onFailed(requestCode, denied);
    }

    /** Headless fragment that asks the system and receives the answer. */
    public static class PermissionFragment extends android.app.Fragment {
        DefaultRequest request;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Re-created after process death: the original callback is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, request.requestCode & 0xFF);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) request.onResult(permissions, grantResults);
        }
    }
}
