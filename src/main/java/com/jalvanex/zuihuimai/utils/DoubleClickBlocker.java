package com.jalvanex.zuihuimai.utils;

/**
 * The app's name for jalvanex.jssdk.DoubleClickBlocker (allow() and the last-click hash); both
 * share one state.
 */
public class DoubleClickBlocker extends jalvanex.jssdk.DoubleClickBlocker {
}
