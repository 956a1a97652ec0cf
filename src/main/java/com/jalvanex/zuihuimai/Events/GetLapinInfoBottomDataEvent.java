/*
 * Carries a Context and an int productId; both are public and set by the constructor.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class GetLapinInfoBottomDataEvent {
    public Context context;

    public GetLapinInfoBottomDataEvent(Context context, int productId) {
        this.context = context;
        this.productId = productId;
    }

    public int productId;
}
