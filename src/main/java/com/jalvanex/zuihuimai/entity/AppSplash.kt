/*
 * Splash configuration: a rule number plus splash items, empty by default.
 */
package com.jalvanex.zuihuimai.entity

data class AppSplash (
        val Rule: Int,
        val AppSplashes : List<AppSplashItem> = emptyList()
)
