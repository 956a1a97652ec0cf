/*
 * Wraps one HomeUISetting given to the constructor; getData returns it unchanged, and there is no
 * setter.
 */
package com.jalvanex.zuihuimai.Events;

import com.jalvanex.zuihuimai.entity.HomeUISetting;

public class FestivalRefreshEvent {
    HomeUISetting data;

    public FestivalRefreshEvent(HomeUISetting data) {
        this.data = data;
    }

    public HomeUISetting getData() {
        return data;
    }
}
