package com.jalvanex.zuihuimai.utils;

import android.os.Build;

/**
 * Constants of the app's own HTTP requests.
 */
public class Constants {

    /** User agent of the app's HttpURLConnection requests (WebUtils). */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; "
            + Build.MODEL + ") zuihuimai_android";
}
