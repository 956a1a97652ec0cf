package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * The mall home's promotion banner: picture and link.
 */
public class MallBannerEntity implements Serializable {

    private String PictureUrl;
    private String Link;

    public String getPictureUrl() {
        return PictureUrl;
    }

    public String getLink() {
        return Link;
    }
}
