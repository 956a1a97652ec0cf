/*
 * Carries a Context and a sex string, stored as given with no value check.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class ModifySexEvent {
    public Context context;

    public ModifySexEvent(Context context, String sex) {
        this.context = context;
        this.sex = sex;
    }

    public String sex;
}
