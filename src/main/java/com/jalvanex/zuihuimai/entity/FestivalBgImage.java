/*
 * Holds image, colour and link strings plus two on/off switches, all read-only. The two derived
 * checks look at which strings are non-empty to decide whether the colour pair and the toolbar set
 * should be used.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

public class FestivalBgImage {

    /**
     * No setters, so this class never assigns these values. A plain new instance returns null from
     * every String getter and false from both switches.
     */
    private String IconBgImage;
    private String IconTextColor;
    private String ToolBarBgImage;
    private String TextColor;
    private String TextColorA;
    private String Home;
    private String HomeA;
    private String Category;
    private String CategoryA;
    private String Fubao;
    private String FubaoA;
    private String My;
    private String MyA;
    private String QuanUrl;//抽取优惠券的链接
    private String BuyUrl;
    private String AdzoneId;

    private boolean ShowPromotion;//显示优惠券入口开关
    private String PromotionImage;
    private String PromotionUrl;
    private boolean ShowNewInvite;//显示新人邀请入口开关
    private String NewInviteImage;
    private String NewInviteUrl;

    /**
     * Needs both colours: a TextColor with an empty TextColorA gives false, because one without
     * the other is not enough.
     */
    public boolean isShowFestivalColor() {
        return !TextUtils.isEmpty(TextColor) && !TextUtils.isEmpty(TextColorA);
    }

    /**
     * True if any one of six strings is non-empty; IconBgImage, IconTextColor, TextColorA and the
     * A variants are not consulted. Example: with only Fubao set this returns true, while
     * isShowFestivalColor stays false.
     */
    public boolean isShowFestivalToolBar() {
        return !TextUtils.isEmpty(ToolBarBgImage) || !TextUtils.isEmpty(TextColor) || !TextUtils.isEmpty(Home) || !TextUtils.isEmpty(Category) || !TextUtils.isEmpty(Fubao) || !TextUtils.isEmpty(My);
    }

    public boolean isShowPromotion() {
        return ShowPromotion;
    }

    public String getPromotionImage() {
        return PromotionImage;
    }

    public String getPromotionUrl() {
        return PromotionUrl;
    }

    public boolean isShowNewInvite() {
        return ShowNewInvite;
    }

    public String getNewInviteImage() {
        return NewInviteImage;
    }

    public String getNewInviteUrl() {
        return NewInviteUrl;
    }

    public String getIconBgImage() {
        return IconBgImage;
    }

    public String getIconTextColor() {
        return IconTextColor;
    }

    public String getToolBarBgImage() {
        return ToolBarBgImage;
    }

    public String getTextColor() {
        return TextColor;
    }

    public String getTextColorA() {
        return TextColorA;
    }

    public String getHome() {
        return Home;
    }

    public String getHomeA() {
        return HomeA;
    }

    public String getCategory() {
        return Category;
    }

    public String getCategoryA() {
        return CategoryA;
    }

    public String getFubao() {
        return Fubao;
    }

    public String getFubaoA() {
        return FubaoA;
    }

    public String getMy() {
        return My;
    }

    public String getMyA() {
        return MyA;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

}
