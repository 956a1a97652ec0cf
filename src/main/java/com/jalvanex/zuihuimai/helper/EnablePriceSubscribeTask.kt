/*
 * Runnable that POSTs an id and an enabled flag. When the JSON reply has "success" true, it calls
 * the callback and then shows a toast. Otherwise, or on any exception, it shows only a fixed
 * toast.
 */
package com.jalvanex.zuihuimai.helper

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DataTools

import org.json.JSONObject

class EnablePriceSubscribeTask(private val url: String, private val id: String, private val state: Boolean,
                               private val callback: BaseNetLoadCallback<Boolean, String>) : Runnable {
    override fun run() {
        try {
            // Both values are inserted as-is, so id 7 with state false sends
            // {pid:7,enabled:false}.
            val result = DataTools.postJsonToServer(url, "{pid:$id,enabled:$state}")
            val apiJson = JSONObject(result)
            if (apiJson.getBoolean("success")) {
                callback.onSuccess(true)
                // The server's "result" text is preferred; the fixed text is shown only when that
                // key is absent.
                CommonKt.showToast(apiJson.optString("result", "\u64cd\u4f5c\u6210\u529f"))
            } else {
                CommonKt.showToast("\u64cd\u4f5c\u5931\u8d25")
            }
        } catch (ignored: Exception) {
            CommonKt.showToast("\u64cd\u4f5c\u5931\u8d25")
        }
    }
}
