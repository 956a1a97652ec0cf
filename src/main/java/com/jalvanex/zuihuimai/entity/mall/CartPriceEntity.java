package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * Total price of the checked cart lines, formatted for display.
 */
public class CartPriceEntity implements Serializable {

    private String OrderTotal;

    public String getOrderTotal() {
        return OrderTotal;
    }
}
