/*
 * Holds invite-sharing content: invite code, rules text, a page URL, share text and a list of
 * images, each image carrying a text color and an image URL. Only getImages adds logic; everything
 * else stores and returns fields unchanged.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of Share app for invite new user.
 */

public class ShareAppEntity {


    /**
     * InviteCode : (invite code)
     * Rules : 一级拿25%，二级拿5%
     * Url : (invite page url)
     * Content : 限时福利，无门槛领取20元现金红包哦，机不可失，失不再来~
     */

    private String InviteCode;
    private String Rules;
    private String Url;
    private String Content;
    private List<ImagesBean> Images;

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String InviteCode) {
        this.InviteCode = InviteCode;
    }

    public String getRules() {
        return Rules;
    }

    public void setRules(String Rules) {
        this.Rules = Rules;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public List<ImagesBean> getImages() {
        // Returns a new empty list when Images is null so callers can iterate without a null
        // check. Items added to that empty list are not kept, since it is not stored back.
        return Images == null ? new ArrayList<>() : Images;
    }

    public void setImages(List<ImagesBean> Images) {
        this.Images = Images;
    }

    /**
     * Static nested, so it can be created without an outer ShareAppEntity; its Url may point at a
     * bundled asset, as in the sample.
     */
    public static class ImagesBean {
        /**
         * TextColor : #FFFFFF
         * Url : assets://shareinvite.jpg
         */

        private String TextColor;
        private String Url;

        public String getTextColor() {
            return TextColor;
        }

        public void setTextColor(String TextColor) {
            this.TextColor = TextColor;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
