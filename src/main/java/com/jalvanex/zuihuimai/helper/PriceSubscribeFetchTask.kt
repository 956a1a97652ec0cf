/*
 * Runnable that GETs a JSON page of subscriptions and completes the shared deferred with its
 * content list. Every exit path completes the deferred, so the awaiting coroutine always resumes.
 */
package com.jalvanex.zuihuimai.helper

import android.text.TextUtils

import com.google.gson.Gson
import com.jalvanex.zuihuimai.entity.LapinApiListMsg
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem
import com.jalvanex.zuihuimai.utils.DataTools

import kotlinx.coroutines.CompletableDeferred

class PriceSubscribeFetchTask(private val url: String, private val deferred: CompletableDeferred<List<PriceSubscribeItem>?>) : Runnable {
    override fun run() {
        try {
            val result = DataTools.getJsonFromCloud(url)
            // A null or empty reply completes with null instead of being parsed.
            if (!TextUtils.isEmpty(result)) {
                // The TypeToken subclass keeps the generic argument, so Gson builds
                // PriceSubscribeItem elements. A literal "null" reply fails the non-null check
                // here and is caught.
                val msg: LapinApiListMsg<PriceSubscribeItem> = Gson().fromJson(result, PriceSubscribeListType().type)
                deferred.complete(msg.content)
                return
            }
            deferred.complete(null)
        } catch (e: Exception) {
            deferred.complete(null)
            e.printStackTrace()
        }
    }
}
