/*
 * Holds the result of a check-in: an ok code and message, title, two type codes, a message map,
 * day counts, coin amount, detail URL and share content. Apart from getSharemsg, all members are
 * plain accessors.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.LinkedHashMap;

public class CheckInEntity {

    private int ok;
    private String msg;
    private String title;
    private int itype;
    private int ntype;
    /**
     * A LinkedHashMap, so iterating it yields entries in the order they were put in.
     */
    private LinkedHashMap<String,String> message;
    private int cdays;
    private int coin;
    private String detailurl;
    private CheckInBasicData.ShareMsg sharemsg;
    private int remainday;

    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }


    public LinkedHashMap<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public CheckInBasicData.ShareMsg getSharemsg() {
        // Never returns null; while the field is null, each call builds a new empty ShareMsg, so
        // edits to that fallback are not kept unless it is passed to setSharemsg.
        return sharemsg==null?new CheckInBasicData.ShareMsg():sharemsg;
    }

    public void setSharemsg(CheckInBasicData.ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }
}
