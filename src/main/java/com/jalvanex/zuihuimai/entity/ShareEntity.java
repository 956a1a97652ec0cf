/*
 * Bundles the data one share action needs: title, text, target URL, icon and picture URLs, flags
 * for picture and invite shares, an optional media list and the shared item objects. Eight
 * constructors cover different kinds of share, and each sets only its own fields, leaving the rest
 * null or false. The JS flag and the media list are set afterwards through setters that return
 * this, so they can be chained onto a constructor call. Because it is Serializable, writing it out
 * needs item and lapinItem to be serializable too.
 */
package com.jalvanex.zuihuimai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareEntity implements Serializable {

    private String title;

    private String content;

    private String iconUrl;

    private String targetUrl;

    private String picUrl;

    /**
     * True marks a picture share; the constructors that take a product item or a LapinItem set it
     * themselves.
     */
    private boolean picture;

    private boolean invite;

    // JS分享样式和商品分享完全一样，但商品分享要发送item和lapinItem，两个类型判断isShareForJS
    private boolean isShareForJS;   //是否JS页面分享
    private ArrayList<String> mediaList; //媒体类文件List

    private Object item;

    private LapinItem lapinItem;

    /**
     * The only constructor that sets invite; all others leave it false.
     */
    public ShareEntity(String title, String content, String targetUrl,
                       String iconUrl, String picUrl, boolean isPic,boolean isInvite) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.picUrl = picUrl;
        this.picture = isPic;
        this.invite = isInvite;
    }

    public ShareEntity(String title, String content, String picUrl, boolean isPic) {
        this.title = title;
        this.content = content;
        this.picUrl = picUrl;
        this.picture = isPic;
    }

    public ShareEntity(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public ShareEntity(String title, String content, String targetUrl, String picUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
    }


    public ShareEntity(String title, String content, String targetUrl, String iconUrl, boolean isPic) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.picture = isPic;
    }

    /**
     * Sets picture only when item is a LapinItem; any other item type, including null, leaves it
     * false.
     */
    public ShareEntity(String title, String content, String targetUrl, String picUrl, Object item) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
        this.item = item;
        if (item instanceof LapinItem) {
            this.picture = true;
        }
    }

    /**
     * Always marks a picture share, whatever item is.
     */
    public ShareEntity(String title, String content, String targetUrl, String picUrl, Object item, LapinItem lapinItem) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.picUrl = picUrl;
        this.item = item;
        this.lapinItem = lapinItem;
        this.picture = true;
    }

    /**
     * Copies title, content, target URL and picture from lapinItem, so lapinItem must not be null;
     * a null one throws NullPointerException at the first getter call.
     */
    public ShareEntity(Object item, LapinItem lapinItem) {
        this.title = lapinItem.getProductName();
        this.content = lapinItem.getProDetail();
        this.targetUrl = lapinItem.getShareurl();
        this.picUrl = lapinItem.getPicture();
        this.item = item;
        this.lapinItem = lapinItem;
        this.picture = true;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * The argument is stored as picUrl, and targetUrl is left untouched.
     */
    public void setPicUrl(String targetUrl) {
        this.picUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public LapinItem getLapinItem() {
        return lapinItem;
    }

    public void setLapinItem(LapinItem lapinItem) {
        this.lapinItem = lapinItem;
    }

    public boolean isShareForJS() {
        return isShareForJS;
    }

    /**
     * Returns this so the flag can be chained onto construction, for example new ShareEntity(item,
     * lapinItem).setShareForJS(true).
     */
    public ShareEntity setShareForJS(boolean shareForJS) {
        isShareForJS = shareForJS;
        return this;
    }

    public ArrayList<String> getMediaList() {
        return mediaList;
    }

    public ShareEntity setMediaList(ArrayList<String> mediaList) {
        this.mediaList = mediaList;
        return this;
    }
}
