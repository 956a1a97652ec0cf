/*
 * Pairs a category name with a list of FubaoMallItem; getMallList returns the stored list itself,
 * so edits to it show through this object.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

public class FubaoMallCat {

    private String CateName;
    private List<FubaoMallItem> MallList;

    public String getCateName() {
        return CateName;
    }

    public void setCateName(String CateName) {
        this.CateName = CateName;
    }

    public List<FubaoMallItem> getMallList() {
        return MallList;
    }

    public void setMallList(List<FubaoMallItem> MallList) {
        this.MallList = MallList;
    }
}
