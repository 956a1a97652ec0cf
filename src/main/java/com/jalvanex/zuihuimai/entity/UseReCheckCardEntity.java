package com.jalvanex.zuihuimai.entity;

/**
 * Reply to the use-re-sign-card query: ok is 1 on success, msg the server's text.
 */
public class UseReCheckCardEntity {

    private int ok;
    private String msg;
}
