/*
 * Runs two WeChat account flows through UMShareAPI. auth gets the user's platform info, packs it
 * with getPlatformParams into a four-element array, and passes that array to an AccountBindCheck
 * task on the shared thread pool. If the account isn't bound, auth opens the bind flow in
 * UserInfoActivityNew, and only that flow's success reaches the caller's callback. If it is
 * already bound, auth shows a toast naming the bound user. deleteAuth removes the SDK
 * authorization, calls the server's UnBind method with the user hash, and reports the result
 * through the callback and a toast. SDK errors and cancels are ignored in both flows, so the
 * caller hears only of success.
 */
package com.jalvanex.zuihuimai.helper

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.JsonObject
import com.jalvanex.zuihuimai.AsyncTask.AccountBindCheck
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.manager.UserManager
import com.jalvanex.zuihuimai.utils.ApiRequest
import com.jalvanex.zuihuimai.utils.CommonKt.showToast
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.DESTools
import com.jalvanex.zuihuimai.utils.LogUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object WeChatBindHelper {

    fun auth(context: Activity, callback: WeChatBindHelperCallback) {
        UMShareAPI.get(context).getPlatformInfo(
            context,
            SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {

                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, result: Map<String, String>?) {

                    // A null result ends the flow quietly, and the callback never fires.
                    if (result == null) {
                        return
                    }

                    // The array is spread into AccountBindCheck's varargs, keeping its index
                    // order: login type, then the encrypted openid, the encrypted union id, and
                    // the combined value.
                    val extraParams = getPlatformParams(result, SHARE_MEDIA.WEIXIN)
                    AccountBindCheck(object : AccountBindCheck.BindCheckListener {
                        override fun noBind(params: Array<String>) {
                            UserInfoActivityNew.goToBindAccount(
                                context,
                                params,
                                object : BaseNetLoadCallback<Array<String>, String> {
                                    override fun onSuccess(t: Array<String>?) {
                                        callback.onSuccess()
                                    }

                                    override fun onError(r: String?) {
                                        r.showToast()
                                    }
                                })
                        }

                        override fun hasBind(
                            bindUserName: String,
                            bindUserParLogin: String
                        ) {
                            "您的${convertPlatformName(SHARE_MEDIA.WEIXIN)}已绑定云帆账户：$bindUserName".showToast()
                        }
                    }).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        *extraParams
                    )
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {

                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                }
            })
    }

    fun deleteAuth(context: Activity, callback: WeChatBindHelperCallback) {
        UMShareAPI.get(context).deleteOauth(
            context,
            SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {

                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, result: MutableMap<String, String>?) {

                    // The "?wsdl" suffix is removed so the method can be appended as a path
                    // segment: ".../User.asmx?wsdl" becomes
                    // ".../User.asmx/UnBind?userHash=…&type=weixin&from=zhm_android".
                    var url = "https://accounts.example/api/User.asmx?wsdl"
                    if (url.endsWith("?wsdl")) {
                        url = url.replace("?wsdl", "")
                    }
                    url += "/UnBind?userHash=${UserManager.getInstance().getUserHash(context)}"
                    url += "&type=weixin"
                    url += "&from=zhm_android"
                    // the query carries the user hash, so only the path is logged
                    LogUtil.e("TAG", "Url: ${url.substringBefore("?")}")

                    // The request is sent whatever the result map holds, as long as the SDK
                    // reported completion.
                    ApiRequest.getService().getJsonFromServer(url)
                        .enqueue(object : Callback<JsonObject> {
                            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                LogUtil.e("TAG", "exception: $t")

                                Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show()
                            }

                            override fun onResponse(
                                call: Call<JsonObject>,
                                response: Response<JsonObject>
                            ) {

                                if (response.isSuccessful && response.body() != null) {
                                    val bean = response.body()!!
                                    // This expects the body to carry both an "ok" and a "msg"
                                    // field.
                                    val ok = bean.get("ok").asBoolean
                                    val msg = bean.get("msg").asString

                                    if (ok) {
                                        callback.onSuccess()
                                    } else {
                                        // When "ok" is false, a message that contains "成功" still
                                        // counts as success and fires the callback.
                                        if (!TextUtils.isEmpty(msg)) {
                                            if (msg.contains("成功")) {
                                                callback.onSuccess()
                                            }
                                        }
                                    }
                                    // The server's msg is shown on every successful HTTP response,
                                    // whether or not the callback fired.
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(
                                        context, "数据请求错误，稍后再试",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }
                        })
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {

                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

                }

            })
    }

    interface WeChatBindHelperCallback {
        fun onSuccess()
    }

    /**
     * Maps a platform to its display name. For QQ the name depends on CommonTools.useTIMOnly, and
     * any platform not listed gets an empty string.
     */
    fun convertPlatformName(m: SHARE_MEDIA): String {
        return when (m) {
            SHARE_MEDIA.SINA -> {
                "新浪微博"
            }
            SHARE_MEDIA.QQ -> {
                if (CommonTools.useTIMOnly(BaseApplication.CONTEXT)) {
                    "腾讯TIM"
                } else {
                    "腾讯QQ"
                }
            }
            SHARE_MEDIA.WEIXIN -> {
                "微信"
            }
            else -> {
                ""
            }

        }
    }

    /**
     * Every listed platform reads its openid from "uid", and only QQ also reads "unionid". For
     * WeChat and Sina the union id stays empty, and an unlisted platform leaves loginApi empty.
     */
    fun getPlatformParams(data: Map<String, String>, platform: SHARE_MEDIA): Array<String> {
        var openid: String?
        var loginApi = ""
        var wxUnionID: String? = ""
        if (SHARE_MEDIA.SINA == platform) {
            openid = data["uid"]
            loginApi = "sina"
        } else if (SHARE_MEDIA.QQ == platform) {
            openid = data["uid"]
            wxUnionID = data["unionid"]
            loginApi = "qq"
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            openid = data["uid"]
            loginApi = "wx"
        } else {
            openid = ""
            wxUnionID = ""
        }
        // If the input is empty or encryption throws, the value becomes "" instead, so each of the
        // four entries is a non-null string.
        val strEncryptOpenID = if (!TextUtils.isEmpty(openid)) {
            try {
                DESTools.encryptDES2(openid, "app!abcd")
            } catch (e: Exception) {
                ""
            }

        } else {
            ""
        }
        val strEncryptUnionID = if (!TextUtils.isEmpty(wxUnionID)) {
            try {
                DESTools.encryptDES2(wxUnionID, "app!abcd")
            } catch (e: Exception) {
                ""
            }

        } else {
            ""
        }
        // The combined value joins openid and union id with "|", and only when a union id exists;
        // for example, QQ with uid "a" and unionid "b" encrypts "a|b". For WeChat, indexes 2 and 3
        // stay empty.
        val strEncryptAll = if (!TextUtils.isEmpty(wxUnionID)) {
            try {
                DESTools.encryptDES2("$openid|$wxUnionID", "app!abcd")
            } catch (e: Exception) {
                ""
            }

        } else {
            ""
        }
        // Callers read by position, so this slot order has to stay fixed.
        val array = Array(4) { "" }
        array[0] = loginApi
        array[1] = strEncryptOpenID
        array[2] = strEncryptUnionID
        array[3] = strEncryptAll
        return array
    }

}
