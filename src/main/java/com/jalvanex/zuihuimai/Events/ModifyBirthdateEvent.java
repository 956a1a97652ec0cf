/*
 * Carries a Context and a birthdate string, stored as given with no format check here.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class ModifyBirthdateEvent {

    public Context context;

    public ModifyBirthdateEvent(Context context, String birthdate) {
        this.context = context;
        this.birthdate = birthdate;
    }

    public String birthdate;
}
