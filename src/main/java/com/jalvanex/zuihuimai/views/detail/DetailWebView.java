package com.jalvanex.zuihuimai.views.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.zuihuimai.base.BaseWebView;

/**
 * WebView of the deal detail page. It sits inside DetailScrollView, so it does not scroll or show
 * scroll bars itself; the outer view scrolls the whole page.
 */
public class DetailWebView extends BaseWebView {

    public DetailWebView(Context context) {
        this(context, null);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setNestedScrollingEnabled(false);
    }
}
