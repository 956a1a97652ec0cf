/*
 * Turns the active network into a short label for analytics events, using the shared
 * NetUtils.getActiveNetworkInfo lookup and the mobile subtype constants of TelephonyManager.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Kind of the active network, for the analytics events.
 */
public class NetWorkUtils {

    /** "wifi", "2G", "3G", "4G", "5G", "mobile" (other mobile kinds) or "none". */
    public static String getAPNType2(Context context) {
        NetworkInfo info = NetUtils.getActiveNetworkInfo(context);
        // Having no network and having one that is still connecting both give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi and mobile, such as Ethernet, is also labelled
        // "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Only mobile networks reach here. Each group of subtypes maps a radio technology to its
        // generation, and subtypes not listed, unknown included, give "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "mobile";
        }
    }
}
