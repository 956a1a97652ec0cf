/*
 * Callback interface with a single no-argument notification method, onShow().
 */
package com.jalvanex.zuihuimai.views.detail.listener;

public interface OnScrollBarShowListener {
    void onShow();
}
