/*
 * Callback with two outcomes, delivering either a typed success payload or a typed error.
 */
package com.jalvanex.zuihuimai.Interface;

public interface BaseNetLoadCallback<T, R> {
    void onSuccess(T successMessage);

    void onError(R errorMessage);
}
