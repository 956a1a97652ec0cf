package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * Price, stock and picture of the product variant for the chosen attributes.
 */
public class ChangeAttrResEntity implements Serializable {

    private String PriceStr;
    private String OldPriceStr;
    private int Stock;
    private String PictureUrl;

    public String getPriceStr() {
        return PriceStr;
    }

    public String getOldPriceStr() {
        return OldPriceStr;
    }

    public int getStock() {
        return Stock;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }
}
