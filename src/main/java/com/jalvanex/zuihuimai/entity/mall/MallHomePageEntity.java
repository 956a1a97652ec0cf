package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * The mall home's head content: slides, promotion banner and the cart count.
 */
public class MallHomePageEntity implements Serializable {

    private List<MallSlideEntity> Slides;
    private MallBannerEntity Promotion;
    private int ShoppingCartItemCount;

    public List<MallSlideEntity> getSlides() {
        return Slides;
    }

    public MallBannerEntity getPromotion() {
        return Promotion;
    }

    public int getShoppingCartItemCount() {
        return ShoppingCartItemCount;
    }
}
