/*
 * Holds a banner-display flag and a list of item beans, each carrying a picture, several link
 * strings and an ad zone id. Both levels are plain fields with getters and setters that store and
 * return references without copying or checking them.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class LapinArticleEntry {
    private boolean ShowSmallBanner;

    public boolean isShowSmallBanner() {
        return ShowSmallBanner;
    }

    public void setShowSmallBanner(boolean showSmallBanner) {
        ShowSmallBanner = showSmallBanner;
    }

    /**
     * Returns null until setItems is called, so callers have to handle a missing list as well as
     * an empty one.
     */
    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> items) {
        Items = items;
    }

    private List<ItemsBean> Items;

    /**
     * Static nested class, so a bean holds no reference to an enclosing entry and can be created
     * on its own.
     */
    public static class ItemsBean {

        private String Picture;
        private String Url;
        private String QuanUrl;
        private String BuyUrl;
        private String AdzoneId;


        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getQuanUrl() {
            return QuanUrl;
        }

        public void setQuanUrl(String quanUrl) {
            QuanUrl = quanUrl;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String buyUrl) {
            BuyUrl = buyUrl;
        }

        public String getAdzoneId() {
            return AdzoneId;
        }

        public void setAdzoneId(String adzoneId) {
            AdzoneId = adzoneId;
        }

    }


}
