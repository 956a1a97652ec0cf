/*
 * Reads network state from system services and turns their errors into neutral results instead of
 * throwing. isConnected and isWifi both rest on getActiveNetworkInfo, which NetWorkUtils also
 * uses. getLocalHostIp scans the device's interfaces, and getDns reads the active network's link
 * properties. Failures give false, null or an empty string.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only when the active network itself is Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The first IPv4 address of the device that is not a loopback one, or "". */
    public static String getLocalHostIp() {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so with
            // several networks the first match wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The DNS servers of the active network, comma separated, or "". */
    public static String getDns(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            // No active network, or no link properties for it, gives "".
            if (properties == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (InetAddress dns : properties.getDnsServers()) {
                // A comma goes only between entries, so two servers give "a,b" with no trailing
                // comma.
                if (sb.length() > 0) sb.append(',');
                sb.append(dns.getHostAddress());
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Package-private so NetWorkUtils can share it; a null context or a missing service gives
     * null.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
