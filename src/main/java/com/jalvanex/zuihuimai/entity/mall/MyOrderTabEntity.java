package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * A tab of the order or after-sale lists (assets Json/ServiceTabList.json): the status it
 * lists and its title.
 */
public class MyOrderTabEntity implements Serializable {

    private int orderStatus;
    private String orderName;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }
}
