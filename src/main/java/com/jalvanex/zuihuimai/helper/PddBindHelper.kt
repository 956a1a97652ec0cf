/*
 * Checks a PDD bind status from a cloud API, then either passes a buy deep link or a bound flag to
 * a callback, or opens an authorization deep link first. Both public methods launch on MainScope
 * and suspend on getPddBindUrl, which does the request and Gson parsing on ThreadPoolHelper and
 * resumes through a CompletableDeferred. When authorization is needed, they register lifecycle
 * callbacks on the context activity, re-query the status on its next start, report the result,
 * then unregister.
 */
package com.jalvanex.zuihuimai.helper

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvanex.zuihuimai.Interface.BaseTCallback
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg
import com.jalvanex.zuihuimai.entity.PddBindStatusBean
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.manager.JumpLinkHelper
import com.jalvanex.zuihuimai.utils.CommonKt.isNotEmpty
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.LogUtil
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper
import com.jalvanex.zuihuimai.views.PddBiJiaPopup
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object PddBindHelper {

    /**
     * Written only by getPddBindUrl when a response has non-null content, so a failed request
     * keeps the previous value; the local pddBean vals in the public methods shadow it.
     */
    var pddBean: PddBindStatusBean? = null
    var pddTitle: String = ""
    /**
     * An empty itemid, the default, sends no itemid parameter, and the same itemid is reused for
     * the re-query after authorization.
     */
    fun bindPddAndGo(context: Context, callback: BaseTCallback<String, String>,itemid: String = "") {
        MainScope().launch {
            val pddBean = getPddBindUrl(itemid)
            if (pddBean == null) {
                callback.onError("出现错误")
                ToastUtils.showShort("获取拼多多绑定信息失败")
            } else {
                // IsBijia wins over the bind state: the popup is shown with the buy deep link and
                // the callback is not called at all.
                if(pddBean.IsBijia){
                    PddBiJiaPopup.show(itemid,pddBean.BuyUrls?.DeepLink?:"")
                }else if (pddBean?.HasBind == true) {
                    //已授权直接跳转
                    callback.onSuccess( pddBean.BuyUrls?.DeepLink?:"")
                } else {
                    // context must be an Activity here, since it is cast both for the jump and for
                    // registering the lifecycle callbacks.
                    if (isNotEmpty(pddBean.Urls?.DeepLink)) {
                        JumpLinkHelper.handlePddUrl(context as Activity, pddBean.Urls?.DeepLink?:"")
                        ActivityUtils.addActivityLifecycleCallbacks(context,
                            object : Utils.ActivityLifecycleCallbacks() {
                                // Runs when this activity starts again, for example on coming back
                                // from the authorization link, and then re-checks the bind state.
                                override fun onActivityStarted(activity: Activity) {
                                    MainScope().launch {
                                        //再次获取
                                        val bindBean = getPddBindUrl(itemid)
                                        // Only HasBind comes from the fresh bindBean; IsBijia and
                                        // the buy deep link still come from the first response.
                                        if (pddBean.IsBijia) {
                                            PddBiJiaPopup.show(itemid, pddBean.BuyUrls?.DeepLink?:"")
                                        } else if (bindBean != null && bindBean.HasBind) {
                                            callback.onSuccess( pddBean.BuyUrls?.DeepLink?:"")
                                        } else {
                                            // onError gets the buy deep link rather than an error
                                            // message.
                                            callback.onError( pddBean.BuyUrls?.DeepLink?:"")
                                            ToastUtils.showShort("绑定失败")
                                        }
                                        ActivityUtils.removeActivityLifecycleCallbacks(activity)
                                    }
                                }
                            })
                    } else {
                        // When the bind status, the authorization link and the buy link all fail,
                        // the callback is never invoked.
                        if (isNotEmpty(pddBean.BuyUrls?.DeepLink)) {
                            callback.onSuccess( pddBean.BuyUrls?.DeepLink?:"")
                        }
                    }
                }
            }
        }
    }
    /**
     * Sends no item id and ignores IsBijia, reporting only whether the account is bound.
     */
    fun bindPddAndSearch(context: Context, callback: BaseTCallback<Boolean, String>) {
        MainScope().launch {
            val pddBean = getPddBindUrl()
            if (pddBean == null) {
                callback.onError("出现错误")
                ToastUtils.showShort("获取拼多多绑定信息失败")
            } else {
                if (pddBean?.HasBind == true) {
                    //已授权
                    callback.onSuccess( true)
                } else {
                    // With no authorization link and no bind, neither onSuccess nor onError is
                    // called.
                    if (isNotEmpty(pddBean.Urls?.DeepLink)) {
                        JumpLinkHelper.handlePddUrl(context as Activity, pddBean.Urls?.DeepLink?:"")
                        ActivityUtils.addActivityLifecycleCallbacks(context,
                            object : Utils.ActivityLifecycleCallbacks() {
                                override fun onActivityStarted(activity: Activity) {
                                    MainScope().launch {
                                        //再次获取
                                        val pddBean = getPddBindUrl()
                                        if (pddBean != null && pddBean.HasBind) {
                                            callback.onSuccess( true)
                                        } else {
                                            callback.onError( "需要授权拼多多才能搜索")
                                        }
                                        ActivityUtils.removeActivityLifecycleCallbacks(activity)
                                    }
                                }
                            })
                    }
                }
            }
        }
    }


    /**
     * Returns null for an empty body, a missing content field or any exception, so callers only
     * see null or a parsed bean.
     */
    private suspend fun getPddBindUrl(itemid: String = ""): PddBindStatusBean? {
        val deferred = CompletableDeferred<PddBindStatusBean?>()
        deferred.start()
        val urlStr = Api(CloudConfigManager.getInstance().api.pddBuyInfo,true).also {
            if (isNotEmpty(itemid)){
                it.addParam("itemid",itemid)
            }
        }.toString()
        LogUtil.e("TAG", "getPddBindUrl: $urlStr" )
        // Every branch completes the deferred, so the await below always resumes, on the
        // coroutine's main dispatcher.
        ThreadPoolHelper.execute {
            try {
                val json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, urlStr)
                if (isNotEmpty(json)) {
                    val type: java.lang.reflect.Type =
                        object : TypeToken<LapinApiItemMsg<PddBindStatusBean?>?>() {}.type
                    val bean: LapinApiItemMsg<PddBindStatusBean>? =
                        Gson().fromJson(json, type)
                    // For example, a body whose content is null completes with null and leaves the
                    // cached pddBean untouched.
                    if (bean != null && bean.content != null) {
                        pddBean = bean.content
                        deferred.complete(bean.content)
                    } else {
                        deferred.complete(null)
                    }
                } else {
                    deferred.complete(null)
                }
            } catch (e: java.lang.Exception) {
                deferred.complete(null)
            }
        }
        return deferred.await()
    }



}
