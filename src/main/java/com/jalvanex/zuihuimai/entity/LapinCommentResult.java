package com.jalvanex.zuihuimai.entity;

/**
 * The comment server's plain reply (post, report): a success flag and a message.
 */
public class LapinCommentResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
