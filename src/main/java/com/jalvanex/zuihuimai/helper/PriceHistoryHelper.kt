/*
 * Entry points for price-subscription calls. Each takes its endpoint from the cloud config,
 * falling back to a built-in default, wraps it in Api and hands a task to ThreadPoolHelper. The
 * two suspend functions share a CompletableDeferred with their task and suspend until the task
 * completes it. The other three return at once and report through the caller's callback.
 */
package com.jalvanex.zuihuimai.helper

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper

import kotlinx.coroutines.CompletableDeferred

object PriceHistoryHelper {
    suspend fun getPriceSubscribe(page: Int): List<PriceSubscribeItem>? {
        // The fetch task completes this deferred on every Exception path, so await returns null on
        // failure rather than throwing.
        val deferred = CompletableDeferred<List<PriceSubscribeItem>?>()
        deferred.start()
        val priceSubscribe = CloudConfigManager.getInstance().api.priceSubscribe
        // A null config value selects the default endpoint; any non-null value, even empty, is
        // used as given.
        val url = priceSubscribe ?: "https://api.pricewatch.example/api/pricehistory/getpricesubscribe"
        // Page size is fixed at 20, so page 2 asks the server for items 21 to 40 if its numbering
        // starts at 1.
        val apiUrl = Api(url, true).addParam("pagenumber", page).addParam("pageSize", 20)
        ThreadPoolHelper.execute(PriceSubscribeFetchTask(apiUrl.toString(), deferred))
        return deferred.await()
    }

    /**
     * Fire-and-forget; the callback's onSuccess runs on whatever thread ThreadPoolHelper uses for
     * the task.
     */
    fun enablePriceSubscribe(id: String, state: Boolean, callback: BaseNetLoadCallback<Boolean, String>) {
        val enablePriceSubscribe = CloudConfigManager.getInstance().api.enablePriceSubscribe
        val url = enablePriceSubscribe ?: "https://api.pricewatch.example/api/pricehistory/enablepricesubscribe"
        val apiUrl = Api(url, true)
        ThreadPoolHelper.execute(EnablePriceSubscribeTask(apiUrl.toString(), id, state, callback))
    }

    suspend fun getPriceSubscribeItemById(id: String): PriceSubscribeItem? {
        val deferred = CompletableDeferred<PriceSubscribeItem?>()
        deferred.start()
        val priceSubscribeItemById = CloudConfigManager.getInstance().api.priceSubscribeItemById
        val url = priceSubscribeItemById ?: "https://api.pricewatch.example/api/pricehistory/getpricesubscribeitembyid?pid={pid}"
        val apiUrl = Api(url, true)
        // The "{pid}" placeholder is replaced after Api renders the URL, so id "abc" ends up as
        // pid=abc, unencoded.
        ThreadPoolHelper.execute(PriceSubscribeItemFetchTask(apiUrl.toString().replace("{pid}", id), deferred))
        return deferred.await()
    }

    fun deletePriceSubscribe(id: String, callback: BaseNetLoadCallback<Boolean, String>) {
        val deletePriceSubscribe = CloudConfigManager.getInstance().api.deletePriceSubscribe
        val url = deletePriceSubscribe ?: "https://api.pricewatch.example/api/pricehistory/deletepricesubscribe"
        val apiUrl = Api(url, true)
        ThreadPoolHelper.execute(DeletePriceSubscribeTask(apiUrl.toString(), id, callback))
    }

    /**
     * Unlike deletePriceSubscribe, this passes no id, so the request body carries no item
     * selector.
     */
    fun deleteAllPriceSubscribe(callback: BaseNetLoadCallback<Boolean, String>) {
        val deleteAllPriceSubscribe = CloudConfigManager.getInstance().api.deleteAllPriceSubscribe
        val url = deleteAllPriceSubscribe ?: "https://api.pricewatch.example/api/pricehistory/deleteallpricesubscribe"
        val apiUrl = Api(url, true)
        ThreadPoolHelper.execute(DeleteAllPriceSubscribeTask(apiUrl.toString(), callback))
    }
}
