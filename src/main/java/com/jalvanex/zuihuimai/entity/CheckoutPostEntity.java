/*
 * Holds the values of a checkout request: address and discount IDs, reward points to use, a
 * gift-card code to apply, a gift-card ID to remove and the IDs of shopping-cart items. The int
 * fields are 0 and the code is null until set.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPostEntity {

    private int AddressId;
    private int DiscountId;
    private int RewardPointsToUse;
    private String ToApplyGiftCardCouponCode;
    private int ToRemoveGiftCardId;
    private List<Integer> ShoppingCartItemIds;

    public void setAddressId(int AddressId) {
        this.AddressId = AddressId;
    }

    public int getDiscountId() {
        return DiscountId;
    }

    public void setDiscountId(int DiscountId) {
        this.DiscountId = DiscountId;
    }

    public int getRewardPointsToUse() {
        return RewardPointsToUse;
    }

    public void setRewardPointsToUse(int RewardPointsToUse) {
        this.RewardPointsToUse = RewardPointsToUse;
    }

    public String getToApplyGiftCardCouponCode() {
        return ToApplyGiftCardCouponCode;
    }

    public void setToApplyGiftCardCouponCode(String ToApplyGiftCardCouponCode) {
        this.ToApplyGiftCardCouponCode = ToApplyGiftCardCouponCode;
    }

    public int getToRemoveGiftCardId() {
        return ToRemoveGiftCardId;
    }

    public void setToRemoveGiftCardId(int ToRemoveGiftCardId) {
        this.ToRemoveGiftCardId = ToRemoveGiftCardId;
    }

    /**
     * On first call with no list set, stores and returns a new empty list, so IDs added to the
     * result stay in this object; a list given to the setter is kept as that same reference.
     */
    public List<Integer> getShoppingCartItemIds() {
        if (ShoppingCartItemIds == null) {
            ShoppingCartItemIds = new ArrayList<>();
        }
        return ShoppingCartItemIds;
    }

    public void setShoppingCartItemIds(List<Integer> ShoppingCartItemIds) {
        this.ShoppingCartItemIds = ShoppingCartItemIds;
    }
}
