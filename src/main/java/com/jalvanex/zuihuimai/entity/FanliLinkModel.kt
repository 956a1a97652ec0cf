/*
 * Holds a single link string, which may be null when absent.
 */
package com.jalvanex.zuihuimai.entity

data class FanliLinkModel(val Link : String?)
