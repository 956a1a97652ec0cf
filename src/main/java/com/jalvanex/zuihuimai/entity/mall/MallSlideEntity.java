package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * One slide of the mall home.
 */
public class MallSlideEntity implements Serializable {

    private String PictureUrl;
    private String Title;
    private String Link;

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.PictureUrl = pictureUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
    }
}
