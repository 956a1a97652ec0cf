/*
 * Declares no fields or methods, so an instance carries only its class.
 */
package com.jalvanex.zuihuimai.Events;

public class HomeUISettingEvent {
}
