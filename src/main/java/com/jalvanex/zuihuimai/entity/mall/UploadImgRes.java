package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * An uploaded picture: its id for later requests and its address.
 */
public class UploadImgRes implements Serializable {

    private int Id;
    private String PictureUrl;

    public int getId() {
        return Id;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }
}
