/*
 * Holds the epoch-millisecond end time that the header countdown targets. The setter returns this
 * for chaining.
 */
package com.jalvanex.zuihuimai.listitemprovider;

public class TimeCouponPageListHeader {

    long endTime;

    public long getEndTime() {
        return endTime;
    }

    public TimeCouponPageListHeader setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }
}
