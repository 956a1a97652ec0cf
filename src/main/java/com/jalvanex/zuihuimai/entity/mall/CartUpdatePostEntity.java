/*
 * Collects a cart update before it is sent. Neither list has a setter, so callers add line ids and
 * quantity changes straight to the lists that the getters return.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of a cart update: lines to remove and new quantities. Both lists start empty.
 */
public class CartUpdatePostEntity implements Serializable {

    private List<Integer> IdsToRemove = new ArrayList<>();
    private List<ShoppingCartItemQuantitiesBean> ShoppingCartItemQuantities = new ArrayList<>();

    public List<Integer> getIdsToRemove() {
        return IdsToRemove;
    }

    public List<ShoppingCartItemQuantitiesBean> getShoppingCartItemQuantities() {
        return ShoppingCartItemQuantities;
    }

    /**
     * A single quantity change. It has setters only, since it is built to be sent and is never
     * read back here.
     */
    public static class ShoppingCartItemQuantitiesBean implements Serializable {

        private int ShoppingCartItemId;
        private int Quantity;

        public void setShoppingCartItemId(int shoppingCartItemId) {
            this.ShoppingCartItemId = shoppingCartItemId;
        }

        public void setQuantity(int quantity) {
            this.Quantity = quantity;
        }
    }
}
