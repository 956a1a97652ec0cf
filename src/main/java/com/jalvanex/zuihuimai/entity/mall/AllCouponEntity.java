package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's coupons of one status, with the count of each status for the tab titles.
 */
public class AllCouponEntity implements Serializable {

    private int ValidDiscountCount;
    private int UsedDiscountCount;
    private int InvalidDiscountCount;
    private List<DiscountBean> Discounts;

    public int getValidDiscountCount() {
        return ValidDiscountCount;
    }

    public int getUsedDiscountCount() {
        return UsedDiscountCount;
    }

    public int getInvalidDiscountCount() {
        return InvalidDiscountCount;
    }

    public List<DiscountBean> getDiscounts() {
        return Discounts;
    }
}
