/*
 * Holder of two int values, data and reward, with plain accessors; both are 0 until set.
 */
package com.jalvanex.zuihuimai.entity;

public class CheckInMonthData {
    private int data;
    private int reward;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
