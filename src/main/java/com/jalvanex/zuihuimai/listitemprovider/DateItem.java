/*
 * Holds a single long date; setDate returns this so calls can be chained.
 */
package com.jalvanex.zuihuimai.listitemprovider;

public class DateItem {
    private long date;
    public long getDate() {
        return date;
    }
    public DateItem setDate(long date) {
        this.date = date;
        return this;
    }
}
