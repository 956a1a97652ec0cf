package com.jalvanex.zuihuimai.Events;

/**
 * 通知App改变状态栏
 * Notify the app and change Status Bar
 */
public class ChangeStatusBarEvent {
}
