package com.jalvanex.zuihuimai.Interface;

/**
 * errorType in onFailed takes one of the ERROR_* codes below, and responseCode is the HTTP status
 * (-1 when none was received).
 */
public interface LoadListener {
    /***** 加载成功回调 *****/
    void onSuccess(String message);

    /***** 加载失败回调 *****/
    void onFailed(int errorType, int responseCode);

    void loadBefore();

    /***** 错误类型 *****/
    public static final int ERROR_CONNECT_FAILED = 0;
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNKNOWN = 2;
    public static final int ERROR_READ_FAILED = 3;
}
