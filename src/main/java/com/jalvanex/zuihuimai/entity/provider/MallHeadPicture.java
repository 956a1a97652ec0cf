package com.jalvanex.zuihuimai.entity.provider;

/**
 * List item for a mall's header picture, bound by MallHeaderViewProvider.
 */
public class MallHeadPicture {

    private String url;

    public MallHeadPicture(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
