package com.jalvanex.zuihuimai.entity;

/**
 * The ad that a news item (IthomeRssItem) may carry; no screen reads its fields.
 */
public class XiaomiAdEntity {
}
