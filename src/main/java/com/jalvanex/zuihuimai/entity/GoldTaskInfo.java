/*
 * Holds three integer counters with plain getters and setters. Each starts at 0, and nothing here
 * checks that Count stays within Total or that any value is non-negative.
 */
package com.jalvanex.zuihuimai.entity;

public class GoldTaskInfo {

    /**
     * Count : 0 //数量
     * Total : 0 //总数
     * Coins : 0 //金币
     */

    private int Count;
    private int Total;
    private int Coins;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getCoins() {
        return Coins;
    }

    public void setCoins(int coins) {
        Coins = coins;
    }
}
