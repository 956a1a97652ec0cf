package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-customer extras of a product page: favourite state and the coupons on offer.
 */
public class ProductExtraEntity implements Serializable {

    private boolean IsFavorite;
    private List<DiscountBean> Discounts = new ArrayList<>();

    public boolean isIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        this.IsFavorite = favorite;
    }

    public List<DiscountBean> getDiscounts() {
        return Discounts;
    }
}
