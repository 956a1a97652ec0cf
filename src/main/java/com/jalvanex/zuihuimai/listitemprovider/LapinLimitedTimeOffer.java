/*
 * Holds the goods list and the end time for the limited-time offer row. Replacing the list raises
 * a flag that the row's view provider reads and clears, so it scrolls back to the start once.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import com.jalvanex.zuihuimai.entity.LapinItem;

import java.util.List;

public class LapinLimitedTimeOffer {

    List<LapinItem> lapinItems;

    /**
     * Compared with System.currentTimeMillis by the view provider, so it is in epoch milliseconds.
     */
    long timeEnd;//终止时间的时间戳

    boolean needRefresh;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public List<LapinItem> getLapinItems() {
        return lapinItems;
    }

    public void setLapinItems(List<LapinItem> lapinItems) {
        this.lapinItems = lapinItems;
        this.needRefresh = true;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
