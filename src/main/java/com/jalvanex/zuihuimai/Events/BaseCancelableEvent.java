/*
 * Holds public, mutable references to three HTTP transport types and an interrupt flag, which
 * starts false because there is no constructor.
 */
package com.jalvanex.zuihuimai.Events;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.transport.HttpTransportSE;

public class BaseCancelableEvent {
    public HttpTransportSE httpTransportSE;
    public HttpURLConnection connection;
    public DefaultHttpClient httpClient;
    public boolean interrupt = false;
}
