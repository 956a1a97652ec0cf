/*
 * Pairs a condition title with whether that condition has been achieved.
 */
package com.jalvanex.zuihuimai.entity

data class FlashSaleCondition(val Title: String, val Achieved: Boolean)
