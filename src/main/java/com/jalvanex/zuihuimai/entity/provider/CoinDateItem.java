package com.jalvanex.zuihuimai.entity.provider;

/**
 * Month heading in the coin history list; date is a server date string.
 */
public class CoinDateItem {

    private String date;

    public CoinDateItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
