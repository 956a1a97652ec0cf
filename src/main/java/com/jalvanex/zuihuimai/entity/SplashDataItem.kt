/*
 * Holds one splash entry as read-only values: start and end strings, two URLs, type, fileName and
 * duration.
 */
package com.jalvanex.zuihuimai.entity

data class SplashDataItem(val start: String,
                          val end: String,
                          val url: String,
                          val clickurl: String,
                          val type: Int,
                          val fileName: String,
                          val duration: Int)
