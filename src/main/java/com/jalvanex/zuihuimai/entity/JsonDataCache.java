package com.jalvanex.zuihuimai.entity;

/**
 * A cached JSON document read from the cache database: its key, the raw JSON and the time
 * (milliseconds) it was stored.
 */
public class JsonDataCache {

    private final String id;
    private final String json;
    private final long date;

    public JsonDataCache(String id, String json, long date) {
        this.id = id;
        this.json = json;
        this.date = date;
    }

    public String getJson() {
        return json;
    }

    public long getDate() {
        return date;
    }
}
