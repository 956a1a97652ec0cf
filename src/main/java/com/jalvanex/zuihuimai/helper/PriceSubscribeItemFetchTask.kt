/*
 * Runnable that GETs one subscription as JSON and completes the shared deferred with its content.
 * Empty replies and any exception both complete it with null, so the awaiting coroutine always
 * resumes.
 */
package com.jalvanex.zuihuimai.helper

import android.text.TextUtils

import com.google.gson.Gson
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem
import com.jalvanex.zuihuimai.utils.DataTools

import kotlinx.coroutines.CompletableDeferred

class PriceSubscribeItemFetchTask(private val url: String, private val deferred: CompletableDeferred<PriceSubscribeItem?>) : Runnable {
    override fun run() {
        try {
            val result = DataTools.getJsonFromCloud(url)
            if (!TextUtils.isEmpty(result)) {
                // Parsed through PriceSubscribeItemType so the generic content field is built as
                // PriceSubscribeItem.
                val msg: LapinApiItemMsg<PriceSubscribeItem> = Gson().fromJson(result, PriceSubscribeItemType().type)
                deferred.complete(msg.content)
                return
            }
            deferred.complete(null)
        } catch (e: Exception) {
            deferred.complete(null)
        }
    }
}
