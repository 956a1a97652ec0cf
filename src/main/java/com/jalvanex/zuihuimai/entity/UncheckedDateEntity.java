/*
 * Holds a remaining-day count, a title, a coin amount and a message map. The map is a
 * LinkedHashMap, so its entries come back in insertion order. setMessage stores the given map
 * itself without copying it, so later changes made by the caller show up here.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.LinkedHashMap;

public class UncheckedDateEntity {
    private int remainday;

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkedHashMap<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    private String title;
    private LinkedHashMap<String, String> message;
    private int coin;
}
