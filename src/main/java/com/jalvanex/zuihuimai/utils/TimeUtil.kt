/*
 * Measures elapsed time per tag. start stores the current millis, overwriting any earlier start
 * for that tag. stop logs the difference and removes the tag, so a stop with an unknown or already
 * stopped tag does nothing.
 */
package com.jalvanex.zuihuimai.utils

import java.util.HashMap

object TimeUtil {

    const val APP_START = "APP_START"

    private val tagMap = HashMap<String, Long>()

    fun start(tag: String) {
        tagMap[tag] = System.currentTimeMillis()
    }

    fun stop(tag: String) {
        if (tagMap.containsKey(tag)) {
            val currentTimeMillis = System.currentTimeMillis()
            val startMillis = tagMap[tag] ?: 0
            val result = currentTimeMillis - startMillis
            tagMap.remove(tag)
            LogUtil.d("TimeUtil", "$tag cost : $result")
        }
    }
}
