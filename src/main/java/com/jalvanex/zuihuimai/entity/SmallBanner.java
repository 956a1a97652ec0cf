/*
 * Read-only banner block: a show flag plus the picture items to display, returned as stored.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class SmallBanner {
    boolean ShowSmallBanner;
    List<BackgoundPictureItem> Items;

    public boolean isShowSmallBanner() {
        return ShowSmallBanner;
    }

    public List<BackgoundPictureItem> getItems() {
        return Items;
    }
}
