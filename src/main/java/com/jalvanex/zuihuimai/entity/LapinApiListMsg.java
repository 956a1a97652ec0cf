package com.jalvanex.zuihuimai.entity;

import java.util.List;

/**
 * Reply of the deal APIs that carry a list: {"success":true,"message":"","content":[...]}.
 */
public class LapinApiListMsg<T> {

    private boolean success;
    private String message;
    private List<T> content;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getContent() {
        return content;
    }
}
