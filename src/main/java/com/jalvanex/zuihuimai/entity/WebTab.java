package com.jalvanex.zuihuimai.entity;

/**
 * The cloud config's optional web tab for the main screen: shown only when Enable is true.
 */
public class WebTab {

    private boolean Enable;
    private String URL;

    public boolean getEnable() {
        return Enable;
    }

    public String getURL() {
        return URL;
    }
}
