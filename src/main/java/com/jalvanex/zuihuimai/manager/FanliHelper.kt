/*
 * Fetches a link for an item id and mall and delivers it through a callback rather than returning
 * it. It builds the request URL from the cloud-configured detail-link endpoint, sends it with
 * DataTools.getJsonAsync, and parses the reply into a LapinApiItemMsg<FanliLinkModel>. The
 * callback gets the content's Link, or null when the id is empty, the request fails or the JSON
 * cannot be parsed.
 */
package com.jalvanex.zuihuimai.manager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.FanliLinkModel
import com.jalvanex.zuihuimai.entity.JsonDataCache
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DataTools

object FanliHelper {
    fun getFanliLink(id:String?,mall:Int,callback:((String?)->Unit)){
        // An empty id returns null at once, with no network request.
        if(CommonKt.isEmpty(id)){
            callback(null)
            return
        }
        val url= Api(CloudConfigManager.getInstance().api.getRealDetailLink)
            .addParam("itemid",id)
            .addParam("mall",mall).toString()
        DataTools.getJsonAsync(url,object :DataTools.LoadProcessListener{
            // Returning null gives DataTools no cached JSON for this request.
            override fun readCacheJson(): JsonDataCache? {
               return null
            }

            override fun loadBefore() {

            }

            override fun onSuccess(jsonType: Int, json: String?, cloudTime: Long) {
                var msg: LapinApiItemMsg<FanliLinkModel>? = null
                try {
                    msg = Gson().fromJson(json, object : TypeToken<LapinApiItemMsg<FanliLinkModel>>() {

                    }.type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                // msg stays null after a syntax error; a parsed message with null content still
                // yields null through the safe call.
                if (msg != null) {
                   callback(msg.content?.Link)
                }else{
                    callback(null)
                }
            }

            override fun onFailed(errorCode: Int, responseCode: Int) {
                callback(null)
            }
        })
    }
}
