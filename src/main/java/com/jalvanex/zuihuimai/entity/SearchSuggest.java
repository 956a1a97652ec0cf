/*
 * One search suggestion: the suggested key plus two int counts, one for the key and one for
 * matching products. Unset counts read as 0 and an unset key reads as null.
 */
package com.jalvanex.zuihuimai.entity;

public class SearchSuggest {
    /**
     * Key : macbook
     * KeyCount : 3177940
     * ProductCount : 1965
     */

    String Key;
    int KeyCount;
    int ProductCount;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        this.Key = key;
    }

    public int getKeyCount() {
        return KeyCount;
    }

    public void setKeyCount(int keyCount) {
        this.KeyCount = keyCount;
    }

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        this.ProductCount = productCount;
    }
}
