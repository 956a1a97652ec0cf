/*
 * Wraps one Context, which the constructor sets and getContext returns; there is no setter.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

/**
 * 获取登录用户信息 Get Logined user info.
 */
public class AcceptUserInfoEvent {
    Context context;

    public AcceptUserInfoEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
