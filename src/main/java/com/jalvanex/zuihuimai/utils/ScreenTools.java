package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.manager.ThemeHelper;

/**
 * Screen sizes, unit conversion and the look of the system bars.
 */
public class ScreenTools {

    /** Status bar icons follow the app bar colour (light bar: dark icons). */
    public static final int MODE_DEFAULT = 0;
    /** Dark status bar icons, for pages whose top bar is light. */
    public static final int MODE_DARK_ICONS = 1;
    /** Light status bar icons, for pages whose top sits over a picture. */
    public static final int MODE_LIGHT_ICONS = 2;

    public static int dip2px(Context context, float dpValue) {
        return CommonTools.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return CommonTools.px2dip(context, pxValue);
    }

    public static int getScreenWidth(Context context) {
        return CommonTools.getScreenWidth(context);
    }

    public static int getScreenheight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenheight(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return dip2px(context, 24);
    }

    /**
     * Lets the page draw under a see-through status bar (the pages pad their top bars by
     * getStatusBarHeight). With the immersive setting off (stored theme "AppTheme") the bar keeps a
     * dim tint, as BaseActivity.OnChangeStatusBarEvent does.
     */
    public static void change2TranslucentSystemBar(Activity activity) {
        change2TranslucentSystemBar(activity, MODE_DEFAULT);
    }

    public static void change2TranslucentSystemBar(Activity activity, int mode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean tinted = "AppTheme".equals(SPUtils.get(activity, SPUtils.SP_APP_THEME_NAME, "AppThemeLight"));
        window.setStatusBarColor(tinted ? ContextCompat.getColor(activity, R.color.translucentSystemBar) : Color.TRANSPARENT);

        boolean darkIcons;
        if (com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.isDarkTheme(activity) || mode == MODE_LIGHT_ICONS) {
            darkIcons = false;
        } else if (mode == MODE_DARK_ICONS) {
            darkIcons = true;
        } else {
            darkIcons = ThemeHelper.isColorTooLight(ThemeHelper.getInstance().getAppBarColor(activity));
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Called before setContentView. Pages that can be swiped away get a translucent window, so the
     * page below shows while swiping.
     */
    public static void setTheme(Activity activity, boolean supportSwipeBack) {
        if (supportSwipeBack) {
            activity.getTheme().applyStyle(R.style.SwipeBackWindow, true);
        }
    }

    /**
     * Lets a full-screen page (the splash) use the area beside a display cutout.
     */
    public static void adaptiveSpecialScreen(Activity activity, boolean useCutoutArea) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = useCutoutArea
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            window.setAttributes(lp);
        }
    }

    /**
     * Dark or light buttons on the navigation bar.
     */
    public static void setNavigationBarBtnColor(View decorView, boolean darkButtons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = decorView.getSystemUiVisibility();
            flags = darkButtons ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }
}
