/*
 * Generic result carrier for a page of items. It pairs the items with a dataTime, the pageId and
 * pageTag that identify the page, and an optional RequestException. All fields are set once in the
 * constructor and exposed only through getters.
 */
package com.jalvanex.zuihuimai.Events;

import com.jalvanex.zuihuimai.utils.DataTools;

import java.util.List;

public class ShowListEvent<T> {
    List<T> items;

    public List<T> getItems() {
        return items;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageTag() {
        return pageTag;
    }

    DataTools.RequestException exception;
    long dataTime;
    int pageId;
    String pageTag;

    public DataTools.RequestException getException() {
        return exception;
    }

    public long getDataTime() {
        return dataTime;
    }

    /**
     * Accepts items and exception side by side; nothing here checks which one is non-null, so a
     * reader has to test getException itself.
     */
    public ShowListEvent(List<T> items, long dataTime, int pageId, String pageTag, DataTools.RequestException exception) {
        this.items = items;
        this.dataTime = dataTime;
        this.exception = exception;
        this.pageId = pageId;
        this.pageTag = pageTag;
    }
}
