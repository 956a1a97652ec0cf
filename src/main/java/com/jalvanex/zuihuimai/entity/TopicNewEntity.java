/*
 * Describes a topic page: a name, two colors, an abstract, an inner picture and its link, share
 * and search URLs, promotion text, a product list and subtitle entries. Fields are private and
 * have no setters, so outside code can only fill them by reflection. Getters return fields as
 * stored, except the colors and the abstract, which fall back to defaults when empty.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import java.util.List;

public class TopicNewEntity {
    private String Name;
    private String Color;
    private String FocusColor;
    private String Abstract;
    private String InnerPicture;
    private String InnerPictureLink;
    private String ShareUrl;
    private String SearchUrl;
    private String PromotionInfo;

    private List<LapinItem> Products;
    private List<SubSpecialTopicsBean> SubSpecialTopics;

    public String getName() {
        return Name;
    }

    public String getColor() {
        // Null or "" yields the fixed default color string, and getFocusColor below does the same
        // with its own default, so callers always get a non-empty value to parse.
        return TextUtils.isEmpty(Color) ? "#3d80ef" : Color;
    }

    public String getFocusColor() {
        return TextUtils.isEmpty(FocusColor) ? "#699ff8" : FocusColor;
    }

    public String getPromotionInfo() {
        return PromotionInfo;
    }

    public String getAbstract() {
        // Null and "" both become "".
        return TextUtils.isEmpty(Abstract) ? "" : Abstract;
    }

    public String getInnerPicture() {
        return InnerPicture;
    }

    public String getInnerPictureLink() {
        return InnerPictureLink;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public String getSearchUrl() {
        return SearchUrl;
    }

    public List<SubSpecialTopicsBean> getSubSpecialTopics() {
        return SubSpecialTopics;
    }

    public List<LapinItem> getProducts() {
        return Products;
    }

    /**
     * One subtitle entry with a text and an int order, which stays 0 unless set.
     */
    public static class SubSpecialTopicsBean {
        private int SubTitleOrder;
        private String SubTitle;
        private String titleColor;

        public int getSubTitleOrder() {
            return SubTitleOrder;
        }

        public void setSubTitleOrder(int subTitleOrder) {
            SubTitleOrder = subTitleOrder;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }
    }
}
