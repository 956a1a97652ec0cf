/*
 * Mutable holder for one banner or carousel entry: a picture, a title, a link, a token, several
 * URL strings, an ad zone id and two booleans. Every member is a plain getter or setter, so
 * nothing derives one value from another.
 */
package com.jalvanex.zuihuimai.entity;

public class LapinBannerEntity {

    private String Picture;
    private String Title;
    /**
     * HasCarousel and HasBanner are independent of CarouselUrl and BannerUrl. A flag can be true
     * while its URL is still null, so readers must check both.
     */
    private boolean HasCarousel;
    private boolean HasBanner;
    private String CarouselUrl;
    private String BannerUrl;
    private String Link;
    private String Token;
    private String QuanUrl;
    private String BuyUrl;
    private String AdzoneId;

    public String getPicture() {
        return Picture;
    }

    /**
     * Setters whose parameter has the field's exact name need the this. prefix to assign the
     * field; the boolean and BannerUrl setters take a lower-case parameter and assign directly.
     */
    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public boolean isHasCarousel() {
        return HasCarousel;
    }

    public void setHasCarousel(boolean hasCarousel) {
        HasCarousel = hasCarousel;
    }

    public boolean isHasBanner() {
        return HasBanner;
    }

    public void setHasBanner(boolean hasBanner) {
        HasBanner = hasBanner;
    }

    public String getCarouselUrl() {
        return CarouselUrl;
    }

    public void setCarouselUrl(String CarouselUrl) {
        this.CarouselUrl = CarouselUrl;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public void setQuanUrl(String QuanUrl) {
        this.QuanUrl = QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String BuyUrl) {
        this.BuyUrl = BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

    public void setAdzoneId(String AdzoneId) {
        this.AdzoneId = AdzoneId;
    }
}
