/*
 * Marked deprecated; wraps one Context, which the constructor sets and getContext returns.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

@Deprecated
public class GetBaseInviteInfoEvent {
    Context context;

    public GetBaseInviteInfoEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
