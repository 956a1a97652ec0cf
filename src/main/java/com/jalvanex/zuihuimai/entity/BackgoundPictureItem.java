/*
 * Holds a picture, a URL, a coupon URL, a buy URL and an adzone ID; the fields are package-private
 * and have getters only, so only code in this package or reflection can fill them.
 */
package com.jalvanex.zuihuimai.entity;

public class BackgoundPictureItem {

    String Picture;
    String Url;
    String QuanUrl;
    String BuyUrl;
    String AdzoneId;

    public String getPicture() {
        return Picture;
    }

    public String getUrl() {
        return Url;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

}
