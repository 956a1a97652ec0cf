package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

/**
 * Log output and the app's debug switch. Debug mode starts as the build's debuggable flag and can
 * be flipped in the developer tools; the choice is kept in the shared preferences. Log lines are
 * written only while debug mode is on.
 */
public class LogUtil {

    private static final String SP_DEBUG_MODE = "debugMode";

    public static boolean isDebug() {
        try {
            Context app = Utils.getApp();
            boolean debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return (Boolean) SPUtils.get(app, SP_DEBUG_MODE, debuggable);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setDebug(boolean debug) {
        SPUtils.put(SP_DEBUG_MODE, debug);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
