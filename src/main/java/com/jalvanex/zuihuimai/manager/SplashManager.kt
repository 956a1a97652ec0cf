/*
 * Keeps the splash-screen configuration in local storage and chooses which splash entry to show.
 * downAppSplash fetches the configuration, saves the raw JSON under "sp_splash" and downloads each
 * entry's image, saving each result under the MD5 of its URL. getNext re-reads that saved JSON and
 * keeps only entries whose StartTime to EndTime window contains the current time. It then picks
 * one, either in turn (Rule 0) or at random by weight. Parsing the saved JSON also refreshes
 * appSplashList.
 */
package com.jalvanex.zuihuimai.manager

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.AppSplash
import com.jalvanex.zuihuimai.entity.AppSplashItem
import com.jalvanex.zuihuimai.entity.JsonResult
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DESTools
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.ImageKt
import com.jalvanex.zuihuimai.utils.SPUtils
import org.joda.time.DateTime
import java.lang.reflect.Type

object SplashManager {
    /**
     * Set only by getLocalAppSplash, so it mirrors the last saved configuration, not the last
     * download.
     */
    var appSplashList: AppSplash? = null
    /**
     * getJsonFromCloud returns the body directly, so this blocks the calling thread. Any exception
     * is swallowed, such as a null body making result null. A failed refresh therefore keeps the
     * previously saved JSON.
     */
    public fun downAppSplash(ac:Activity) {
        try {
            val appSplash_api = Api(CloudConfigManager.getInstance().api.appSplash)
                    .addAppVer()
                    .addPlatform()
                    .toString()
            var json: String? = null
            if (CommonKt.isNotEmpty(appSplash_api)) {
                json = DataTools.getJsonFromCloud(appSplash_api)
                val type = object : TypeToken<JsonResult<AppSplash>>() { }.type
                val result = Gson().fromJson<JsonResult<AppSplash>>(json, type)
                if (result.success) {
                    // The JSON is saved before any image download finishes, so a saved entry may
                    // point to an image that is not yet stored.
                    SPUtils.put("sp_splash", json)
                    result?.result?.AppSplashes?.forEach {
                        val url = it.getImageUrl()
                        ImageKt.downImageByUrl(ac, url,
                        object : BaseNetLoadCallback<String,String> {
                            override fun onSuccess(t: String?) {
                                SPUtils.put(DESTools.getMD5(url), t)
                            }

                            override fun onError(r: String?) {

                            }

                        })

                    }
                }
                //下载图片存到本地，名称用MD5

            }


        } catch (e: Exception) {
        }
    }
    private fun getLocalAppSplash():AppSplash?{
        var appSplash:AppSplash?=null
        try {
            // The "" default makes a missing key skip parsing and return null.
            var splash = SPUtils.get("sp_splash", "") as String
            if (CommonKt.isNotEmpty(splash)) {
                val type: Type =object : TypeToken<JsonResult<AppSplash>>(){}.type
                appSplashList  = Gson().fromJson<JsonResult<AppSplash>>(splash, type).result
                appSplash=this.appSplashList
            }
        }catch (e:Exception){

        }
        return appSplash
    }
    fun getNext(): AppSplashItem? {
        var item: AppSplashItem? = null
        try{
        var listSpl =getLocalAppSplash()
        listSpl?.let {
            val preItems = listSpl.AppSplashes
            val items = ArrayList<AppSplashItem>()
            preItems?.forEach { i ->
                var isLive = false
                try {
                    val start = DateTime.parse(i.StartTime).millis
                    val end = DateTime.parse(i.EndTime).millis
                    val now = DateTime().millis
                    // Both bounds are inclusive. An entry whose times fail to parse stays excluded
                    // because isLive remains false.
                    isLive = start <= now && end >= now
                } catch (e: Exception) {
                }

                if (isLive) {
                    items.add(i)
                }

            }
            val count = items.count()
            val defaultIndex = 0
            // Rule 0 cycles through live entries with a persisted index; any other Rule value
            // picks by weight.
            if (listSpl.Rule == 0) {
                var lastIndex = SPUtils.get("sp_splash_index",defaultIndex) as Int
                // Example: with three live entries and a saved index of 3, the index resets to 0,
                // items[0] is shown and 1 is saved. With no live entries, items[0] throws and the
                // outer catch leaves item null.
                if (lastIndex < count) {
                    item = items[lastIndex]
                } else {
                    lastIndex = defaultIndex
                    item = items[lastIndex]
                }
                SPUtils.put("sp_splash_index", lastIndex + 1)
            } else {
                val weights = ArrayList<Int>(items.size)
                items.forEach { i -> weights.add(i.Weight) }
                // Example: for weights [2,3] the sum is 5 and r falls in 0..4. An r of 0 or 1 is
                // below the prefix sum 2, giving items[0]; 2 to 4 is below 5, giving items[1]. A
                // total of 0 makes random() throw, so null is returned.
                val r = (0 until weights.sum()).random()
                for (i in weights.indices) {
                    // The item == null test keeps the first prefix that exceeds r.
                    if (r < weights.subList(0, i + 1).sum() && item == null) {
                        item = items[i]
                    }

                }
                // Falls back to the first live entry if no prefix matched.
                if (item == null) {
                    item = items[defaultIndex]
                }

            }
        }
        }catch (e:Exception){

        }
        return item
    }


}
