package com.rensadex.multitypeadapter;

import android.content.Context;

import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

/**
 * The list library's helpers: dp to pixels and the Wi-Fi check, served by the app's utils.
 */
public class Tools {
    public static int dip2px(Context context, float dpValue) {
        return ScreenTools.dip2px(context, dpValue);
    }

    public static boolean isWifi(Context context) {
        return NetUtils.isWifi(context);
    }
}
