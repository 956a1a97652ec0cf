package com.jalvanex.zuihuimai.entity;

/**
 * One row of SearchHistoryDAO's search history table: the keyword and when it was last searched.
 */
public class SearchHistory {

    private String keyword;
    private long date;

    public SearchHistory(String keyword, long date) {
        this.keyword = keyword;
        this.date = date;
    }

    public String getKeyword() {
        return keyword;
    }
}
