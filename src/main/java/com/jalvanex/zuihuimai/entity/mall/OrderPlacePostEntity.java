package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * Body of an order placement: cart lines, address, coupon, coins and the buyer's note.
 */
public class OrderPlacePostEntity implements Serializable {

    private List<Integer> ShoppingCartItemIds;
    private int AddressId;
    private int DiscountId;
    private int RewardPointsToUse;
    private String OrderNote;

    public void setShoppingCartItemIds(List<Integer> shoppingCartItemIds) {
        this.ShoppingCartItemIds = shoppingCartItemIds;
    }

    public void setAddressId(int addressId) {
        this.AddressId = addressId;
    }

    public void setDiscountId(int discountId) {
        this.DiscountId = discountId;
    }

    public void setRewardPointsToUse(int rewardPointsToUse) {
        this.RewardPointsToUse = rewardPointsToUse;
    }

    public void setOrderNote(String orderNote) {
        this.OrderNote = orderNote;
    }
}
