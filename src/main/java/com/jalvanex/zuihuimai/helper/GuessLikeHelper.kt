/*
 * Loads pages of recommended items, ten per page, from the configured guesslike URL, tagged with
 * one device identifier when one is available. mPageNum is kept across calls: a pull refresh
 * resets it to 1, and each successful non-empty page advances it, so repeated calls page forward.
 * The network call and parsing run on ThreadPoolHelper and end the suspending call through a
 * CompletableDeferred, with null on any failure.
 */
package com.jalvanex.zuihuimai.helper

import android.text.TextUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.LapinApiListMsg
import com.jalvanex.zuihuimai.entity.LapinItem
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.LogUtil
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper
import com.ut.device.UTDevice

import kotlinx.coroutines.CompletableDeferred

object GuessLikeHelper {
    /**
     * Next page to request. It is read when the URL is built and advanced only by the worker after
     * a good page.
     */
    var mPageNum = 1

    suspend fun get(isPullRefresh: Boolean): List<LapinItem>? {
        val deferred = CompletableDeferred<List<LapinItem>?>()
        deferred.start()

        if (isPullRefresh) mPageNum = 1

        val cloudConfigManager = CloudConfigManager.getInstance()
        var url = cloudConfigManager.api.guesslike

        val api = Api(url)
            .addParam("mall", 1)
            .addParam("pageNumber", mPageNum) // 1~n
            .addParam("pageSize", 10)

        try {
            // Identifiers are tried in order: MD5 of the IMEI with type 0, then the OAID with type
            // 3, then the UTDID with type 2. If all are empty, neither a nor type is added.
            if (!TextUtils.isEmpty(PhoneUtils.getIMEI())) {
                api.addParam("a", CommonTools.md5(PhoneUtils.getIMEI())).addParam("type", 0)
            } else if (!TextUtils.isEmpty(BaseApplication.mOAID)) {
                api.addParam("a", BaseApplication.mOAID).addParam("type", 3)
            } else if (!TextUtils.isEmpty(UTDevice.getUtdid(Utils.getApp()))) {
                api.addParam("a", UTDevice.getUtdid(Utils.getApp())).addParam("type", 2)
            }
        } catch (ignored: Exception) {
        }

        url = api.toString()
        LogUtil.e("TAG", "GuessLikeHelperUrl: $url")

        ThreadPoolHelper.execute{
            try {
                val json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url)
                if (CommonKt.isNotEmpty(json)) {
                    val type = object : TypeToken<LapinApiListMsg<LapinItem?>?>() {}.type
                    val apiMessage = Gson().fromJson<LapinApiListMsg<LapinItem>?>(json, type)
                    if (apiMessage != null) {
                        // Unlike the flash-sale getters, this also requires isSuccess before
                        // accepting the content.
                        if (apiMessage.isSuccess && apiMessage.content.isNotEmpty()) {
                            deferred.complete(apiMessage.content)
                            // The counter moves only after a good page, so a failed or empty page
                            // is requested again on the next call.
                            mPageNum += 1
                            return@execute
                        }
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
