/*
 * Serializable bean holding a token, title, link, three state flags and two flag-plus-address
 * pairs. Every field has a plain getter and setter with no validation or defaults, so unset
 * strings read as null and unset flags as false.
 */
package com.jalvanex.zuihuimai.entity;

import java.io.Serializable;

/**
 * Java serialization writes every field, and all of them are String or boolean here. A new field
 * must be serializable too, or writing an instance fails.
 */
public class LapinColumnEntity implements Serializable{
    private String Token;
    private boolean IsDefault;
    private boolean CanBeRemoved;
    private boolean CanBeSorted;
    private String Title;
    /**
     * No check ties HasCarousel to CarouselUrl or HasBanner to BannerUrl, so a flag can be true
     * while its address is null.
     */
    private boolean HasCarousel;
    private String CarouselUrl;
    private boolean HasBanner;
    private String BannerUrl;
    private String Link;
    private boolean needInitAtBeginning;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    /**
     * The getter is named isDefault but the setter is setIsDefault; both act on field IsDefault.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }
    
    public boolean isCanBeRemoved() {
        return CanBeRemoved;
    }

    public void setCanBeRemoved(boolean CanBeRemoved) {
        this.CanBeRemoved = CanBeRemoved;
    }

    public boolean isCanBeSorted() {
        return CanBeSorted;
    }

    public void setCanBeSorted(boolean CanBeSorted) {
        this.CanBeSorted = CanBeSorted;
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

    public String getCarouselUrl() {
        return CarouselUrl;
    }

    public void setCarouselUrl(String CarouselUrl) {
        this.CarouselUrl = CarouselUrl;
    }

    public boolean isHasBanner() {
        return HasBanner;
    }

    public void setHasBanner(boolean HasBanner) {
        this.HasBanner = HasBanner;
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

    public boolean isNeedInitAtBeginning() {
        return needInitAtBeginning;
    }

    public void setNeedInitAtBeginning(boolean needInitAtBeginning) {
        this.needInitAtBeginning = needInitAtBeginning;
    }
}
