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

    public void setSlides(List<MallSlideEntity> slides) {
        this.Slides = slides;
    }

    public MallBannerEntity getPromotion() {
        return Promotion;
    }

    public void setPromotion(MallBannerEntity promotion) {
        this.Promotion = promotion;
    }

    public int getShoppingCartItemCount() {
        return ShoppingCartItemCount;
    }

    public void setShoppingCartItemCount(int shoppingCartItemCount) {
        this.ShoppingCartItemCount = shoppingCartItemCount;
    }
}
