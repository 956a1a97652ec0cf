/*
 * Carries a Context and two strings, alipay and alipayName, in public fields that the constructor
 * fills in argument order.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class BindAlipayEvent {
    public Context context;
    public String alipay;
    public String alipayName;

    public BindAlipayEvent(Context context, String alipay, String alipayName) {
        this.context = context;
        this.alipay = alipay;
        this.alipayName = alipayName;
    }
}
