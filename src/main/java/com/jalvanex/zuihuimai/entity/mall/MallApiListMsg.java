package com.jalvanex.zuihuimai.entity.mall;

import java.util.List;

/**
 * The mall server's reply wrapper for a list: {"success":..,"msg":..,"content":[..]}. Gson fills
 * content with an ArrayList.
 */
public class MallApiListMsg<T> {

    private boolean success;
    private String msg;
    private List<T> content;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }
}
