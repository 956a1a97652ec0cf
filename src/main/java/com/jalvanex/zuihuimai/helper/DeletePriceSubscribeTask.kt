/*
 * Runnable that POSTs one subscription id to the given URL. It calls the callback only when the
 * JSON reply has "success" true; otherwise, or on any exception, it shows a fixed toast.
 */
package com.jalvanex.zuihuimai.helper

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DataTools

import org.json.JSONObject

class DeletePriceSubscribeTask(private val url: String, private val id: String, private val callback: BaseNetLoadCallback<Boolean, String>) : Runnable {
    override fun run() {
        try {
            // The id is inserted as-is under an unquoted key, so id 42 sends {pid:42}.
            val result = DataTools.postJsonToServer(url, "{pid:$id}")
            if (JSONObject(result).getBoolean("success")) {
                callback.onSuccess(true)
            } else {
                CommonKt.showToast("\u64cd\u4f5c\u5931\u8d25")
            }
        } catch (ignored: Exception) {
            CommonKt.showToast("\u64cd\u4f5c\u5931\u8d25")
        }
    }
}
