/*
 * Stores an error code as decimal text, so -2 becomes "-2", and sets paycompany to "weixin".
 */
package com.jalvanex.zuihuimai.entity;

public class WxPayResultWrapper{
   
    String resultStatus;

    String paycompany = "weixin";

    public WxPayResultWrapper(int errCode) {
        this.resultStatus = errCode+"";
    }
}
