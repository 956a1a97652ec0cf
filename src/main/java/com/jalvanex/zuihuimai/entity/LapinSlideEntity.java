/*
 * Plain bean with picture, title, token, link, coupon, buy and adzone strings, plus carousel and
 * banner flag-address pairs. Every getter returns the field as stored, so unset strings come back
 * null and unset flags false.
 */
package com.jalvanex.zuihuimai.entity;

public class LapinSlideEntity {

    /**
     * Unlike LapinFocusItem, this class has a single Picture with no alternate image or fallback.
     */
    private String Picture;
    private String CarouselUrl;
    private String BannerUrl;
    private String Title;
    private String QuanUrl;
    private String BuyUrl;
    private String AdzoneId;
    /**
     * HasBanner and HasCarousel are independent of each other and of BannerUrl and CarouselUrl.
     * Nothing here stops both being true, or a flag being true with a null address.
     */
    private boolean HasBanner;
    private boolean HasCarousel;
    private String Token;
    private String Link;

    public String getPicture() {
        return Picture;
    }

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

    public void setHasCarousel(boolean HasCarousel) {
        this.HasCarousel = HasCarousel;
    }

    public boolean isHasBanner() {
        return HasBanner;
    }

    public void setHasBanner(boolean HasBanner) {
        this.HasBanner = HasBanner;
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

    public void setBannerUrl(String BannerUrl) {
        this.BannerUrl = BannerUrl;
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
