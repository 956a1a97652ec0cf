/*
 * Carries a Context and a phoneNumber string in public fields, both set by the constructor.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class GetSmsCodeEvent {
    public Context context;

    public GetSmsCodeEvent(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public String phoneNumber;
}
