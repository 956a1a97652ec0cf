package com.jalvanex.zuihuimai.Events;

/**
 * 通知App改变主题
 * Notify the app and change theme
 */
public class ChangeThemeEvent {
}
