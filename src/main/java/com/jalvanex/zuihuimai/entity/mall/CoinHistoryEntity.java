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

    public String getAddTime() {
        return AddTime;
    }

    public int getCoinChange() {
        return CoinChange;
    }
}
