/*
 * Serializable holder for one posted item: URL, price, coupon name and URL, status, name, main and
 * other pictures, post time, poster and product ID. Several getters stand in for missing values so
 * callers need no null checks: price gives 0 when unset, and coupon name, coupon URL, name and
 * poster give "" when null or empty. URL, main picture, post time and pictures come back as stored
 * and may be null.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BurstItemInfo implements Serializable{
    private String url;
    private Double Price;
    private String CouponName;
    private String CouponUrl;
    private int Status;
    private String Name;
    private String MainPicture;
    private String PostTime;
    private String PostMan;
    private int ProductId;
    /**
     * The list itself is returned by the getter, so a caller's changes to it show up in this
     * object.
     */
    private List<String> Pictures;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Double getPrice() {
        // The int and Double branches are promoted to double, but the null branch never unboxes
        // Price, so a missing price gives 0.0 rather than a NullPointerException.
        return Price == null ? 0:Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public String getCouponName() {
        // TextUtils.isEmpty is true for null and for "", so both come back as "".
        return TextUtils.isEmpty(CouponName)?"": CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getCouponUrl() {
        return TextUtils.isEmpty(CouponUrl)? "":CouponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        CouponUrl = couponUrl;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getName() {
        return TextUtils.isEmpty(Name)?"": Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMainPicture() {
        return MainPicture;
    }

    public void setMainPicture(String mainPicture) {
        MainPicture = mainPicture;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public String getPostMan() {
        return TextUtils.isEmpty(PostMan)?"": PostMan;
    }

    public void setPostMan(String postMan) {
        PostMan = postMan;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public List<String> getPictures() {
        return Pictures;
    }

    public void setPictures(List<String> pictures) {
        Pictures = pictures;
    }
}
