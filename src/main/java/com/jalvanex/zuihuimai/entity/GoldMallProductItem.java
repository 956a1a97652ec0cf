/*
 * Read-only product entry holding a coin cost, a price, an image, a shop name and a link. Its
 * package-private fields have no setters, so only same-package code or reflection can fill them.
 */
package com.jalvanex.zuihuimai.entity;

public class GoldMallProductItem {

    int Coin;
    String ImgUrl;
    float Money;
    String ShopName;
    String Url;


    public String getShopName() {
        return ShopName;
    }

    public float getMoney() {
        return Money;
    }

    public int getCoin() {
        return Coin;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUrl() {
        return Url;
    }
}
