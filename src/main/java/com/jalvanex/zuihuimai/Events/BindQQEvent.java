/*
 * Pairs a Context with a qq string; the constructor sets both public fields.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class BindQQEvent {
    public Context context;
    public String qq;

    public BindQQEvent(Context context, String qq) {
        this.context = context;
        this.qq = qq;
    }
}
