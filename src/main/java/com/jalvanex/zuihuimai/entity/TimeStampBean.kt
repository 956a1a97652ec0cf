/*
 * Wraps a TimeStamp as data, so the string is read through data.t.
 */
package com.jalvanex.zuihuimai.entity

data class TimeStampBean(val data: TimeStamp)
