/*
 * Binds an invite code to the current user by posting it to a fixed endpoint on a background
 * thread, then reports the result through the callback.
 */
package com.jalvanex.zuihuimai.helper

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper

import org.json.JSONObject

object InviteHelper {

    fun setInviteCode(code: String, callback: BaseNetLoadCallback<Boolean, String>) {
        // Newlines, spaces and carriage returns are trimmed from both ends of the code before it
        // is sent.
        var url = Api("https://api.dealshop.example/api/user/bindinvitecode", true).addParam("invitecode", code.trim('\n', ' ', '\r')).toString()
        ThreadPoolHelper.execute{
            try {
                val json = DataTools.postJsonToServer(url)
                if (CommonKt.isNotEmpty(json)) {
                    val result = JSONObject(json)
                    // Callbacks run on the worker thread. A missing success or message key throws
                    // and is reported as the generic error.
                    if (result.getBoolean("success")){
                        callback.onSuccess(true)
                    } else {
                        callback.onError(result.getString("message"))
                    }
                } else {
                    callback.onError("请检查网络")
                }
            } catch (e: Exception) {
                callback.onError("未知错误")
            }
        }
    }
}
