package com.jalvanex.zuihuimai.entity.provider;

import com.jalvanex.zuihuimai.entity.FubaoMallItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List item holding the welfare tab's mall grid, bound by FubaoMallViewProvider.
 */
public class FubaoMall {

    private List<FubaoMallItem> mallItems = new ArrayList<>();

    public List<FubaoMallItem> getMallItems() {
        return mallItems;
    }

    public void setMallItems(List<FubaoMallItem> mallItems) {
        this.mallItems = mallItems;
    }
}
