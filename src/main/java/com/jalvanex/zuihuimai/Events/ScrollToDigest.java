/*
 * Has no constructor, so triggerByUser is false until setTriggerByUser, which returns this, is
 * chained.
 */
package com.jalvanex.zuihuimai.Events;

public class ScrollToDigest {
    private boolean triggerByUser;

    public ScrollToDigest setTriggerByUser(boolean triggerByUser) {
        this.triggerByUser = triggerByUser;
        return this;
    }

    public boolean isTriggerByUser() {
        return triggerByUser;
    }
}
