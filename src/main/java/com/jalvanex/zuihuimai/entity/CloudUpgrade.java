/*
 * Holds app update data in one-letter fields and exposes them through descriptive getters: c is
 * read by getVersionCode, l by getDownloadLink, n by getVersionName, s by both file-size getters,
 * h by getNewFeature, i by getAlertMessage, t by getUpdateTime, a by isForceUpdate and j by
 * isAllowIgnore. Setters keep the one-letter names.
 */
package com.jalvanex.zuihuimai.entity;

// field names match the keys of the server's update JSON
public class CloudUpgrade {
    int c;
    String l;
    String n;//更新版本号名称
    String s;
    String h;
    String i;
    String t;
    /**
     * Forced update is off unless a is set to true.
     */
    boolean a = false;
    boolean j = true;//是否允许忽略更新，默认允许
    String o;

    public boolean isForceUpdate() {
        return a;
    }

    public void setA(boolean a) {
        this.a = a;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public boolean isAllowIgnore() {
        return j;
    }

    public void setJ(boolean j) {
        this.j = j;
    }

    public int getVersionCode() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getDownloadLink() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getVersionName() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getFileSize_MB() {
        // Parses s as an int byte count and rounds the megabytes to two decimals: "1500000" gives
        // 1500000/1048576 = 1.4305, times 100 is 143.05, rounded to 143, divided by 100 gives
        // "1.43"; a whole result prints with ".0". A null or non-numeric s, or one above
        // Integer.MAX_VALUE, throws NumberFormatException.
        return "" + (Math.round(Integer.valueOf(s) / (1024.0f*1024.0f) * 100) / 100f);
    }

    public String getFileSize_Byte() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getNewFeature() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getAlertMessage() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getUpdateTime() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
