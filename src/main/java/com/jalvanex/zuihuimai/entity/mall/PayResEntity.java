package com.jalvanex.zuihuimai.entity.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WeChat Pay request parameters for a mall order, as the mall server returns them.
 */
public class PayResEntity implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
