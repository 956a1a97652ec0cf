/*
 * Reports a load result: the loaded data on success, or a bare failure signal.
 */
package com.jalvanex.zuihuimai.Interface;

public interface LoadDataListener<T> {
    void loadSuccess(T data);

    void loadFailed();
}
