/*
 * Read-only page of search results: a list of products plus a BackParam string, both returned as
 * stored.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class SearchResultEntity {

    private String BackParam;
    private List<LapinItem> FanliProducts;

    public String getBackParam() {
        return BackParam;
    }

    public List<LapinItem> getFanliProducts() {
        return FanliProducts;
    }
}
