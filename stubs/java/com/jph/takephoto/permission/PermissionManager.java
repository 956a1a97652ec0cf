// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): storage/camera permission check for the picking calls.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {

    public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /** Only picking calls ("onPick...") need storage (and, from the camera, camera) permission. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        if (!name.startsWith("onPick")) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        String[] needed = name.contains("Capture")
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, needed, PERMISSION_REQUEST_TAKE_PHOTO);
                return TPermissionType.WAIT;
            }
        }
        return TPermissionType.GRANTED;
    }
}
