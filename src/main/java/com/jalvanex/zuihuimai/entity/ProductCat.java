/*
 * Represents a product category with id, name, logo and token, plus a selection flag for UI state.
 * It can be serialized and cloned, and it finds a local drawable icon from its id.
 */
package com.jalvanex.zuihuimai.entity;

import android.content.Context;

import java.io.Serializable;

public class ProductCat implements Serializable, Cloneable {

    private int Id;

    private String Name;

    private String Logo;

    private String Token;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy starts unselected.
     */
    private transient boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ProductCat() {
    }

    public ProductCat(int id, String name, String token) {
        this.Id = id;
        this.Name = name;
        this.Token = token;
    }

    /**
     * Looks up a drawable named "cat_icon_" plus the id, so id 7 gives cat_icon_7; getIdentifier
     * returns 0 when no such resource exists.
     */
    public int getIconId(Context context) {
        return context.getResources().getIdentifier("cat_icon_" + Id, "drawable", context.getPackageName());
    }


    public int getId() {
        return Id;
    }

    public void setId(int productCatId) {
        this.Id = productCatId;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        this.Logo = logo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public Object clone() {
        ProductCat copy = null;
        try {
            // A shallow copy is enough here because every field is a primitive or an immutable
            // String, so the copy shares no mutable state.
            copy = (ProductCat) super.clone();//浅复制
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }


}
