package com.jalvanex.zuihuimai.entity;

/**
 * Reply of the deal APIs that carry one object: {"success":true,"message":"","content":{...}}.
 */
public class LapinApiItemMsg<T> {

    private boolean success;
    private String message;
    private T content;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
