/*
 * Wraps the cart's lines. Items starts empty, so an absent list reads as an empty cart rather than
 * null.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart.
 */
public class CartEntity implements Serializable {

    private List<CartBean> Items = new ArrayList<>();

    public List<CartBean> getItems() {
        return Items;
    }
}
