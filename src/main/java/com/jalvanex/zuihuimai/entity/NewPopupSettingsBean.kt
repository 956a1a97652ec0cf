/*
 * Popup settings value; Items is a var of non-null List type that defaults to empty.
 */
package com.jalvanex.zuihuimai.entity

data class NewPopupSettingsBean(val Token: String, val AppPopupType: Int, val Rule: Int, var Items: List<NewPopupSettingsBeanItem> = emptyList())
