/*
 * Carries a Context and an email string in public fields, both filled by the constructor.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class GetEmailCodeEvent {
    public Context context;

    public GetEmailCodeEvent(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    public String email;
}
