/*
 * Generic callback in three stages: a pre-load notice, then a success or error payload.
 */
package com.jalvanex.zuihuimai.Interface;

public interface BaseLoadCallback<P, T, R> {
    void onPreLoad(P preLoadMessage);

    void onSuccess(T successMessage);

    void onError(R errorMessage);
}
