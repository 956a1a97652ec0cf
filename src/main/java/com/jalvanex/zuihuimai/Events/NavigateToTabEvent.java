/*
 * Carries a public navigateId; catId is not set by the constructor and starts at 0.
 */
package com.jalvanex.zuihuimai.Events;

public class NavigateToTabEvent {
    int catId;
    public int navigateId = 0;

    public NavigateToTabEvent(int navigateId) {
        this.navigateId = navigateId;
    }
}
