/*
 * Holds a product id, title, images and several link strings. Only title, url, picture and id can
 * be set; the rest are read-only.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

public class LapinFocusItem {

    private int productid;
    private String Title;
    private String Picture;
    private String PictureV2;
    private String Url;
    private String AdzoneId;
    private String Link;
    private String QuanUrl;
    private String BuyUrl;

    public String getQuanUrl() {
        return QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

    public String getLink() {
        return Link;
    }

    /**
     * PictureV2 wins whenever it is non-empty, so setPicture changes the result only while
     * PictureV2 is null or empty. Otherwise Picture is returned, and it may be null.
     */
    public String getPicture() {
        if (!TextUtils.isEmpty(PictureV2)) {
            return PictureV2;
        }
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getProductid(){
        return productid;
    }

    public void setProductid(int productid){
        this.productid = productid;
    }
}
