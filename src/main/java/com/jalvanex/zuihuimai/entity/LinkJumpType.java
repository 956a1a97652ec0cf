/*
 * Holds three string lists that can only be read. The getters return the stored lists themselves,
 * possibly null, so a caller that changes them changes this object.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class LinkJumpType {

    private List<String> jumpAppItems;
    private List<String> jumpH5Items;
    private List<String> jumpWebItems;

    public List<String> getJumpAppItems() {
        return jumpAppItems;
    }

    public List<String> getJumpH5Items() {
        return jumpH5Items;
    }

    public List<String> getJumpWebItems() {
        return jumpWebItems;
    }
}
