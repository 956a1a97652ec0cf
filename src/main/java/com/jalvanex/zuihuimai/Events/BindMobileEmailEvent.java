/*
 * Carries a Context, an int type, the mobileEmail string and a code string. No constant in this
 * class limits which values type can take.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class BindMobileEmailEvent {
    public Context context;
    public int type;
    public String mobileEmail;
    public String code;

    public BindMobileEmailEvent(Context context, int type, String mobileEmail, String code) {
        this.context = context;
        this.type = type;
        this.mobileEmail = mobileEmail;
        this.code = code;
    }
}
