package com.jalvanex.zuihuimai.entity;

/**
 * The hot search word from the cloud config: key is the text shown, keyValue what is searched.
 */
public class HotSearchKey {

    private String key;
    private String keyValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
