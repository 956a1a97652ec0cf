/*
 * Carries one entry of the burst-order list: titles, picture, review status with its display
 * color, a failure reason, a link and a post time, each stored as a string with a plain getter and
 * setter. Nothing is checked or converted, so any field left unset is returned as null.
 */
package com.jalvanex.zuihuimai.entity;

/**
 * Item of My Burst Orders.
 */

public class MyBurstEntity {


    /**
     * Title : 神圣菲尼亚 巧克力味浆果燕麦酱烤燕麦片罐子酸奶即食坚果代餐烘焙谷物 神圣菲尼亚 草莓味罐子酸奶 60G
     * SubTitle : 33.33元免配送费
     * MainPicture : (image url)
     * Status : 审核中
     * StatusColor : #FF0000
     * ReviewFailReason : 拍下的商品属于新人不享受的商品
     */

    private String Title;
    private String SubTitle;
    private String MainPicture;
    private String Status;
    /**
     * Holds a color as text, such as "#FF0000" in the sample, rather than a parsed color value, so
     * callers must parse it themselves.
     */
    private String StatusColor;
    private String ReviewFailReason;
    private String Link;
    private String PostTime;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getMainPicture() {
        return MainPicture;
    }

    public void setMainPicture(String MainPicture) {
        this.MainPicture = MainPicture;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatusColor() {
        return StatusColor;
    }

    public void setStatusColor(String StatusColor) {
        this.StatusColor = StatusColor;
    }

    public String getReviewFailReason() {
        return ReviewFailReason;
    }

    public void setReviewFailReason(String ReviewFailReason) {
        this.ReviewFailReason = ReviewFailReason;
    }

    public String getLink() {
        return Link;
    }

    /**
     * Link and PostTime take parameters prefixed with m, but they write straight to the fields
     * like every other setter here.
     */
    public void setLink(String mLink) {
        this.Link = mLink;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String mPostTime) {
        this.PostTime = mPostTime;
    }
}
