/*
 * Wraps a LapinItem together with a type code that tells the two cases apart.
 */
package com.jalvanex.zuihuimai.Events;

import com.jalvanex.zuihuimai.entity.LapinItem;

public class NotifyCouponEmpty {
    LapinItem item;

    public NotifyCouponEmpty(LapinItem item) {
        this.item = item;
    }

    public LapinItem getItem() {
        return item;
    }

    public final static int TYPE_COUPON_EMPTY = 1;
    public final static int TYPE_PRODUCT_OFF_SAIL = 2;
    /**
     * type stays TYPE_COUPON_EMPTY (1) unless setType is chained, for example
     * setType(TYPE_PRODUCT_OFF_SAIL) gives 2; setType does not check the value.
     */
    int type = TYPE_COUPON_EMPTY;

    public int getType() {
        return type;
    }

    public NotifyCouponEmpty setType(int type) {
        this.type = type;
        return this;
    }
}
