/*
 * Holds one non-null String t; equality and hashCode use only it.
 */
package com.jalvanex.zuihuimai.entity

data class TimeStamp(val t: String)
