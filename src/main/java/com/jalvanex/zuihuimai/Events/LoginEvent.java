/*
 * Carries a login status with optional extra and tip strings.
 */
package com.jalvanex.zuihuimai.Events;

public class LoginEvent {
    public LoginEvent(int status) {
        this.status = status;
    }

    /**
     * The status values are 0 for success, 1 for failed, 3 for logining and 4 for loginout; no
     * constant uses 2.
     */
    public static int STATUS_FAILED = 1;
    public static int STATUS_SUCCESS = 0;
    public static int STATUS_LOGINING = 3;
    public static int STATUS_LOGINOUT = 4;

    /**
     * setExtra and setTip return this, so they chain after construction, for example new
     * LoginEvent(STATUS_FAILED).setTip(text); status has no setter.
     */
    public LoginEvent setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public LoginEvent setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public String getTip() {
        return tip;
    }

    String extra;
    String tip;

    int status;

    public int getStatus() {
        return status;
    }

}
