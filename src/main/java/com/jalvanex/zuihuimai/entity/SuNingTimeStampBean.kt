/*
 * Holds sysTime2 as a nullable String, so readers must handle null.
 */
package com.jalvanex.zuihuimai.entity

data class SuNingTimeStampBean(val sysTime2: String?)
