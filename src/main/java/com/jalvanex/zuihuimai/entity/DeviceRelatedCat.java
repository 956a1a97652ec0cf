/*
 * Holds three strings whose setters return this, so values can be set in one chain such as new
 * DeviceRelatedCat().setKey(k).setText(t).setFilterText(f).
 */
package com.jalvanex.zuihuimai.entity;

public class DeviceRelatedCat {
    String Key;
    String Text;
    String FilterText;

    public String getKey() {
        return Key;
    }

    public DeviceRelatedCat setKey(String key) {
        Key = key;
        return this;
    }

    public String getText() {
        return Text;
    }

    public DeviceRelatedCat setText(String text) {
        Text = text;
        return this;
    }

    public String getFilterText() {
        return FilterText;
    }

    public DeviceRelatedCat setFilterText(String filterText) {
        FilterText = filterText;
        return this;
    }
}
