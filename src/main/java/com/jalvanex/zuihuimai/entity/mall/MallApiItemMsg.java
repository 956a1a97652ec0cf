package com.jalvanex.zuihuimai.entity.mall;

/**
 * The mall server's reply wrapper for one object: {"success":..,"msg":..,"content":..}. msg
 * carries the reason on failure; content is null when the reply has none.
 */
public class MallApiItemMsg<T> {

    private boolean success;
    private String msg;
    private T content;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
