/*
 * Wraps one Context, set at construction and read through getContext; the field itself is
 * package-private.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

/**
 * 获取启动页广告 Get splash AD.
 */
public class GetSplashADEvent {
    Context context;

    public GetSplashADEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
