/*
 * Holds the items for the horizontal ranked list that LabangViewProvider binds, plus a flag
 * telling it to scroll back to the start.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import com.jalvanex.zuihuimai.entity.LapinItem;

import java.util.List;

public class Labang {
    List<LapinItem> lapinItems;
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
        // Replacing the list always sets needRefresh to true for the next bind.
        needRefresh = true;
    }
}
