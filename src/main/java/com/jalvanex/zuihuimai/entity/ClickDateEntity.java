/*
 * Holds title, two type codes, a message map, coin amount, detail URL and share content with plain
 * accessors; these are the same fields as CheckInEntity, without its ok, msg, cdays and remainday.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.LinkedHashMap;

public class ClickDateEntity {

    private String title;
    private int itype;
    private int ntype;
    /**
     * A LinkedHashMap, so its entries iterate in insertion order.
     */
    private LinkedHashMap<String,String> message;
    private int coin;
    private String detailurl;
    private CheckInBasicData.ShareMsg sharemsg;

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
        // While no share content is set, each call returns a new empty ShareMsg, so edits made to
        // that returned object are lost.
        return sharemsg==null?new CheckInBasicData.ShareMsg():sharemsg;
    }

    public void setSharemsg(CheckInBasicData.ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }
}
