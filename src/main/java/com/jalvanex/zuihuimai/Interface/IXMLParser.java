/*
 * Contract for reading an input stream into one IthomeRssItem; it may throw any exception.
 */
package com.jalvanex.zuihuimai.Interface;

import com.jalvanex.zuihuimai.entity.IthomeRssItem;

import java.io.InputStream;

public interface IXMLParser {
    IthomeRssItem parseRssDetail(InputStream inStream) throws Exception;
}
