/*
 * Mall entry that can be cloned and serialized, carrying an id, name, token, links, logos and an
 * enabled flag, plus a selection flag that Java serialization skips. Its id also locates a bundled
 * drawable icon by a naming convention.
 */
package com.jalvanex.zuihuimai.entity;

import android.content.Context;

import java.io.Serializable;

public class HotMall implements Serializable, Cloneable {

    private int Id;
    private String Abstract;
    private boolean Enabled;
    private String Logo;
    private String Applogo;
    private String Name;
    private String OnlineUrl;
    private String SiteUrl;
    private String Token;


    /**
     * The accessors are spelled AppLogo while the field is Applogo; both name the same value.
     */
    public String getAppLogo() {
        return Applogo;
    }

    public void setAppLogo(String appLogo) {
        Applogo = appLogo;
    }

    /**
     * Transient, so a Java-deserialized copy reads false; clone, by contrast, copies the current
     * value.
     */
    private transient boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Only id, name and token are set; the other strings stay null and Enabled stays false until
     * their setters run.
     */
    public HotMall(int id, String name, String token) {
        this.Id = id;
        this.Name = name;
        this.Token = token;
    }

    // 按 Id 查找名为 shop_icon_<Id> 的 drawable 资源
    public int getIconId(Context ctx) {
        String resName = "shop_icon_" + Id;
        // getIdentifier returns 0 when no resource matches. For example, Id 7 with no shop_icon_7
        // drawable gives 0, so callers must check for 0 before using the result.
        return ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the result is the class name and hash code, not the
        // field values.
        return super.toString();
    }


    /**
     * Shallow copy through Object.clone: fields are copied one by one and strings are shared.
     * Because the class implements Cloneable, the catch should not run; if it did, null would be
     * returned.
     */
    @Override
    public Object clone() {
        HotMall copy = null;
        try {
            copy = (HotMall) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
