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

    public String getTitle() {
        return Title;
    }

    public String getLink() {
        return Link;
    }
}
