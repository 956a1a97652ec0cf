/*
 * Holds a fixed set of flags, strings and numbers that callers can only read. With no setters or
 * constructor, the private fields keep their initializers unless they are written by reflection,
 * so the initializers act as defaults.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

public class LapinCloudSwitch {

    private String loginSmsKey;
    private boolean buyJdApp;
    private boolean buyPddApp;
    private boolean buyinTaobao;
    private boolean disableTBbtn;
    private boolean disableUlandJump;
    private String dp;
    private boolean dpb;
    private String hf;
    private boolean hfb;
    private boolean enableDigCoupon = true;
    /**
     * The default of 1 is returned as it is, and no range check rejects zero or negative values.
     */
    private int intervalRefreshTime = 1;
    /**
     * getDetailRelationTitle falls back to this same literal when the field is null or empty, so
     * the default survives even an empty value.
     */
    private String detailRelationTitle = "大家都在买";
    private String lapinPhone = "100 0000 0000";
    private String lapinQQ = "100000";
    private int ali_appid = 0;
    private String ali_redirect_uri = "https://api.shop.example/m/user/bindtaobao";

    public String getLoginSmsKey() {
        return loginSmsKey;
    }

    public int getAliAppid() {
        return ali_appid;
    }

    public String getAliRedirectUri() {
        return ali_redirect_uri;
    }

    public boolean isBuyPddApp() {
        return buyPddApp;
    }

    public String getLapinPhone() {
        return lapinPhone;
    }

    public String getLapinQQ() {
        return lapinQQ;
    }

    public String getDetailRelationTitle() {
        return TextUtils.isEmpty(detailRelationTitle) ? "大家都在买" : detailRelationTitle;
    }

    public int getIntervalRefreshTime() {
        return intervalRefreshTime;
    }

    public boolean isBuyJdApp() {
        return buyJdApp;
    }

    public boolean isDisableTBbtn() {
        return disableTBbtn;
    }

    public boolean isBuyinTaobao() {
        return buyinTaobao;
    }

    public boolean isDisableUlandJump() {
        return disableUlandJump;
    }

    public String getDp() {
        return dp;
    }

    public boolean isDpb() {
        return dpb;
    }

    /**
     * Returns field hf under a different name. needProdClickCallBack returns its companion flag
     * hfb, and the two are read independently.
     */
    public String getClickCallBack() {
        return hf;
    }

    public boolean needProdClickCallBack() {
        return hfb;
    }
}
