package com.jalvanex.zuihuimai.entity;

/**
 * Reply to a re-sign (make-up check-in) request: ok is 1 on success, msg the server's text.
 */
public class ReCheckInEntity {

    private int ok;
    private String msg;

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
