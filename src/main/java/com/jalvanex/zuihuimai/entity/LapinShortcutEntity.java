/*
 * Holds grid layout numbers (page count, items per page, rows per page, items per row), a
 * background picture, a text color and a list of ItemsBean entries. Each entry has a picture,
 * title, token, link and carousel and banner flag-address pairs. Setters and getters pass values
 * through unchanged, except getTextColor, which fills in a default.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import java.util.List;

public class LapinShortcutEntity {

    /**
     * The four layout counts are stored as given. Nothing checks that ItemPerPage equals
     * RowPerPage times ItemPerRow, or that PageCount fits the size of Items, so callers must not
     * assume either.
     */
    private int PageCount;
    private int ItemPerPage;
    private int RowPerPage;
    private int ItemPerRow;
    private String BackgroundPicture;
    private String TextColor;
    private List<ItemsBean> Items;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public int getItemPerPage() {
        return ItemPerPage;
    }

    public void setItemPerPage(int ItemPerPage) {
        this.ItemPerPage = ItemPerPage;
    }

    public int getRowPerPage() {
        return RowPerPage;
    }

    public void setRowPerPage(int RowPerPage) {
        this.RowPerPage = RowPerPage;
    }

    public int getItemPerRow() {
        return ItemPerRow;
    }

    public void setItemPerRow(int ItemPerRow) {
        this.ItemPerRow = ItemPerRow;
    }

    public String getBackgroundPicture() {
        return BackgroundPicture;
    }

    public void setBackgroundPicture(String BackgroundPicture) {
        this.BackgroundPicture = BackgroundPicture;
    }

    /**
     * When TextColor is null or empty, the default color string is written into the field and
     * returned, so this getter changes state. Later calls return the stored default, and there is
     * no setter to clear it.
     */
    public String getTextColor() {
        if (TextUtils.isEmpty(TextColor)) {
            TextColor = "#505e6c";
        }
        return TextColor;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it change this
     * entity.
     */
    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * ItemsBean is static nested, so its instances carry no reference to an outer
     * LapinShortcutEntity and can be created alone. No check ties HasCarousel or HasBanner to
     * their addresses.
     */
    public static class ItemsBean {

        private String Picture;
        private String Title;
        private boolean HasCarousel;
        private boolean HasBanner;
        private String CarouselUrl;
        private String BannerUrl;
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

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }
    }
}
