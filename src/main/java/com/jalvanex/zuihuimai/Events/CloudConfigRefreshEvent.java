/*
 * Wraps one string, stored as extraMsg and read back through getExtraMsg.
 */
package com.jalvanex.zuihuimai.Events;

public class CloudConfigRefreshEvent {
    String extraMsg;

    public CloudConfigRefreshEvent(String msg) {
        this.extraMsg = msg;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
