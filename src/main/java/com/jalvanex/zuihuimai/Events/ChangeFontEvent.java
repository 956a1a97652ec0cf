package com.jalvanex.zuihuimai.Events;

/**
 * 通知App改变字体\刷新界面
 * Notify the app and change font or refresh view
 */
public class ChangeFontEvent {
}
