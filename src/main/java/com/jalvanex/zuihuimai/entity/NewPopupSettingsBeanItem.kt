/*
 * One popup entry; Picture is the only optional field and defaults to null.
 */
package com.jalvanex.zuihuimai.entity

data class NewPopupSettingsBeanItem(
        val Mall: Int,
        val Count: Int,
        val Picture: String? = null,
        val Link: String,
        val Title: String,
        val WidthPerScreen: Double
)
