/*
 * Data for the scrolling headline row: the items whose names are shown, an end time, and a
 * needRefresh flag.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import com.jalvanex.zuihuimai.entity.LapinItem;

import java.util.List;

public class LapinHeadLines {
    List<LapinItem> lapinItems;
    boolean needRefresh;
    long timeEnd;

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
        // Replacing the list always sets needRefresh to true.
        needRefresh = true;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
