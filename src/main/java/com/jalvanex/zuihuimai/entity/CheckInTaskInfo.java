/*
 * Holds a sign flag and three coin counts. There are no setters, so values come only from the
 * four-argument constructor; the empty constructor leaves false and zeros.
 */
package com.jalvanex.zuihuimai.entity;

public class CheckInTaskInfo {
    private boolean issign;
    private int signcoin;
    private int coin;
    private int totalcoin;

    public CheckInTaskInfo() {
    }

    public CheckInTaskInfo(boolean issign, int signcoin, int coin, int totalcoin) {
        this.issign = issign;
        this.signcoin = signcoin;
        this.coin = coin;
        this.totalcoin = totalcoin;
    }

    public boolean isSign() {
        return issign;
    }

    public int getSigncoin() {
        return signcoin;
    }

    public int getCoin() {
        return coin;
    }

    public int getTotalcoin() {
        return totalcoin;
    }
}
