/*
 * Value type whose only field is one nullable Link string.
 */
package com.jalvanex.zuihuimai.entity

data class LinkFromApiItem(val Link: String?)
