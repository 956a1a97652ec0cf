/*
 * Holds a context, url, pageId, pageTag and cacheKey in package-private fields with no getters, so
 * only code in this package can read them.
 */
package com.jalvanex.zuihuimai.Events;

import android.content.Context;

public class GetListEvent {
    Context context;
    String url;
    int pageId;
    String cacheKey;
    String pageTag;

    /**
     * Leaves every reference field null and pageId at 0.
     */
    public GetListEvent() {
    }

    public GetListEvent(Context context, String url, int pageId, String pageTag, String cacheKey) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.pageId = pageId;
        this.pageTag = pageTag;
        this.url = url;
    }
}
