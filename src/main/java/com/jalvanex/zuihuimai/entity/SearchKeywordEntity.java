/*
 * Describes a search keyword entry with an item id, keyword, URL, script text, integer type and an
 * attached product. Only the item id getter adds logic, while the others return fields as stored.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

public class SearchKeywordEntity {
    private String ItemId;
    private String Keyword;
    private String Url;
    private String Js;
    private int Type;
    private LapinItem FanliProduct;

    public String getItemId() {
        // Never returns null: a null or an empty ItemId both come back as "", so callers can
        // compare or concatenate without a null check.
        return TextUtils.isEmpty(ItemId) ? "" : ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getURL() {
        return Url;
    }

    public void setURL(String url) {
        Url = url;
    }

    public String getJS() {
        return Js;
    }

    public void setJS(String js) {
        Js = js;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public LapinItem getFanliProduct() {
        return FanliProduct;
    }

    public void setFanliProduct(LapinItem fanliProduct) {
        FanliProduct = fanliProduct;
    }
}
