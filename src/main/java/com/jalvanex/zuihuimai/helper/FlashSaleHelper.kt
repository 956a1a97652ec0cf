/*
 * Fetches flash-sale data from URLs held in the cloud configuration, exposing each request as a
 * suspend function. Each method builds its URL on the calling coroutine, runs the network call on
 * ThreadPoolHelper, and waits on a CompletableDeferred that the worker completes once. Empty
 * responses, empty lists, parse failures and exceptions all resolve to null, so callers get null
 * rather than an exception.
 */
package com.jalvanex.zuihuimai.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.FlashSaleProduct
import com.jalvanex.zuihuimai.entity.FlashSaleStatus
import com.jalvanex.zuihuimai.entity.FlashSaleWinUser
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg
import com.jalvanex.zuihuimai.entity.LapinApiListMsg
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.manager.UserManager
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DESTools
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.LogUtil
import com.jalvanex.zuihuimai.utils.NetWorkDateUtil
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper

import kotlinx.coroutines.CompletableDeferred

object FlashSaleHelper {
    suspend fun getTodayStatus(): List<FlashSaleStatus>? {
        // The worker thread completes this deferred; the await at the end suspends the coroutine
        // until then without blocking a thread.
        val deferred = CompletableDeferred<List<FlashSaleStatus>?>()
        deferred.start()

        val cloudConfigManager = CloudConfigManager.getInstance()
        var url = cloudConfigManager.api.flashSaleStatus

        url = Api(url, true).toString()
        LogUtil.e("TAG", "getTodayStatus: $url")

        ThreadPoolHelper.execute{
            try {
                val json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url)
                if (CommonKt.isNotEmpty(json)) {
                    val type = object : TypeToken<LapinApiListMsg<FlashSaleStatus>>() {}.type
                    val apiMessage = Gson().fromJson<LapinApiListMsg<FlashSaleStatus>>(json, type)
                    // A parsed message whose content list is empty is treated like a failure and
                    // yields null.
                    if (apiMessage != null && apiMessage.content.isNotEmpty()) {
                        deferred.complete(apiMessage.content)
                        return@execute
                    }
                }
                deferred.complete(null)
            } catch (e: Exception) {
                deferred.complete(null)
            }
        }

        return deferred.await()
    }

    suspend fun getTodayWinUser(id: String): List<FlashSaleWinUser>? {
        val deferred = CompletableDeferred<List<FlashSaleWinUser>?>()
        deferred.start()

        val cloudConfigManager = CloudConfigManager.getInstance()
        var url = cloudConfigManager.api.flashSaleWhoWin

        url = Api(url,false).toString()
        // The {id} placeholder is substituted after Api has formatted the URL, matching case
        // exactly.
        url = url.replace("{id}", id,false)
        LogUtil.e("TAG", "getTodayWinUser: $url")

        ThreadPoolHelper.execute{
            try {
                val json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url)
                if (CommonKt.isNotEmpty(json)) {
                    val type = object : TypeToken<LapinApiListMsg<FlashSaleWinUser>>() {}.type
                    val apiMessage = Gson().fromJson<LapinApiListMsg<FlashSaleWinUser>>(json, type)
                    if (apiMessage != null && apiMessage.content.isNotEmpty()) {
                        deferred.complete(apiMessage.content)
                        return@execute
                    }
                }
                deferred.complete(null)
            } catch (e: Exception) {
                deferred.complete(null)
            }
        }

        return deferred.await()
    }

    suspend fun goFlashSaleWin(product: FlashSaleProduct): FlashSaleStatus? {
        val deferred = CompletableDeferred<FlashSaleStatus?>()
        deferred.start()

        val id = product.Id.toString()
        // The same timestamp string goes into both the sign and the {time} placeholder, so the two
        // always agree.
        val timeMils = NetWorkDateUtil.getTimeMils().toString()
        // The sign is the MD5 of id, timestamp, a fixed string and the user id, joined by
        // underscores. For example, id 5 at time 1000 hashes "5_1000_" + fixed string + "_" +
        // userId.
        val checkMd5 = DESTools.getMD5(id + "_" + timeMils + "_" + "!@WQqw21_" + UserManager.getInstance().userId)

        val cloudConfigManager = CloudConfigManager.getInstance()
        var url = cloudConfigManager.api.flashSaleGo
        url =   Api(url, true).toString()
        // The three placeholders are replaced independently, so a URL lacking one simply keeps the
        // others.
        url=    url.replace("{id}",id,false).replace("{time}",timeMils,false).replace("{sign}",checkMd5,false)
        LogUtil.e("TAG", "goFlashSaleWin: $url")

        ThreadPoolHelper.execute{
            try {
                // This request is sent with postJsonToServer, while the two getters use
                // getJsonFromCloud.
                val json = DataTools.postJsonToServer(url)
                if (CommonKt.isNotEmpty(json)) {
                    val type = object : TypeToken<LapinApiItemMsg<FlashSaleStatus>>() {}.type
                    val apiMessage = Gson().fromJson<LapinApiItemMsg<FlashSaleStatus>>(json, type)
                    // A success with content returns that content. A reported failure returns an
                    // error status carrying the server's message, so the caller can show it. A
                    // success with no content falls through to null.
                    if (apiMessage != null && apiMessage.isSuccess && apiMessage.content != null) {
                        deferred.complete(apiMessage.content)
                        return@execute
                    } else if (apiMessage!= null && !apiMessage.isSuccess) {
                        deferred.complete(FlashSaleStatus.Companion.getError(apiMessage.message))
                        return@execute
                    }
                }
                deferred.complete(null)
            } catch (e: Exception) {
                deferred.complete(null)
            }
        }

        return deferred.await()
    }
}
