package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * One line of the coin history: what happened, when, and the coin change (negative when spent).
 */
public class CoinHistoryEntity implements Serializable {

    private String Desc;
    private String AddTime;
    private int CoinChange;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        this.AddTime = addTime;
    }

    public int getCoinChange() {
        return CoinChange;
    }

    public void setCoinChange(int coinChange) {
        this.CoinChange = coinChange;
    }
}
