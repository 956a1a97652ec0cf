/*
 * Application that picks the app-wide night mode from ThemeHelper and exposes itself through the
 * static APP and CONTEXT fields. It runs the app and Umeng init helpers and requests the device
 * OAID. The OAID comes back through OnIdsAvalid into mOAID.
 */
package com.jalvanex.zuihuimai.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.helper.ThemeHelper;
import com.jalvanex.zuihuimai.utils.TimeUtil;
import com.jalvanex.zuihuimai.utils.oaid.helpers.DevicesIDsHelper;

public class BaseApplication extends Application implements DevicesIDsHelper.AppIdsUpdater {
    public static BaseApplication APP;
    public static Context CONTEXT;
    public static String mOAID = "";

    /**
     * Empty ids are ignored, so an id already stored is not overwritten.
     */
    @Override
    public void OnIdsAvalid(@NonNull String oaid) {
        if (!TextUtils.isEmpty(oaid)){
            mOAID = oaid;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Starts the "APP_START" timer at the earliest application hook, before onCreate.
        TimeUtil.INSTANCE.start("APP_START");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // >>>>>>>>>>>>>>>>>>>>>> 夜间模式适配 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
        if (ThemeHelper.INSTANCE.isForceNight() || ThemeHelper.INSTANCE.isNightMode()) {
            // 夜间模式
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // Forced night or saved night mode wins. Otherwise follow mode uses the system
            // setting, and the remaining case is day mode.
            if (ThemeHelper.INSTANCE.isFollowMode()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        // <<<<<<<<<<<<<<<<<<<<<< 夜间模式适配 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        CONTEXT = this;
        APP = this;
        // The statics are assigned before the init helpers run.
        AppInitHelper.init(this);
        AppInitHelper.initUmeng();
        // Any exception from the OAID request is swallowed, so start-up continues and mOAID stays
        // unchanged.
        try {
            new DevicesIDsHelper(this).getOAID(this);
        } catch (Exception ignored){

        }
    }


}
