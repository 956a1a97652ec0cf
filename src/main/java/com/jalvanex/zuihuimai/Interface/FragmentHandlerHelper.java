/*
 * Declares a page-refresh hook and a back-press hook that returns a boolean result.
 */
package com.jalvanex.zuihuimai.Interface;

public interface FragmentHandlerHelper {
    void onPageRefresh();

    boolean onBackPressed();
}
