package com.jalvanex.zuihuimai.Interface;

public interface CloudDataLoadListener<T> {
    /***** loading states *****/
    int STATUS_SUCCESS = 0;  //网络请求成功，加载成功
    int STATUS_FAIL_CONNECT_ERROR = 1; //网络请求错误，加载失败
    int STATUS_FAIL_TIMEOUT = 2;  //请求超时，加载失败

    /***** loaded list type *****/
    int LIST_TYPE_LOCAL = 0; //本地缓存数据列表
    int LIST_TYPE_CLOUD = 1; //从网络获取的列表数据

    void beforeLoad(T originData);

    /**
     * loadingStatus takes one of the STATUS_* codes and listType one of the LIST_TYPE_* codes.
     */
    void afterLoad(int loadingStatus, int listType, T resultData);
}
