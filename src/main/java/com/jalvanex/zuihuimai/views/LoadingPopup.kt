/*
 * Shows a centered loading popup before the app jumps to a mall, with the mall name, rebate and
 * coupon amounts and a configurable footer. Callers go through the companion's show, which checks
 * a cloud-configured start time and may call the callback at once without any popup. For the ALI
 * mall, show may first display a one-time tip dialog that counts down before it can be confirmed.
 * Once the platform image finishes loading, whether or not it succeeds, a TimerUtil task fires
 * LoadingCallBack.onSuccess and then dismisses the popup. For ALI, the displayed amounts are first
 * replaced by values fetched from the cloud.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.entity.Api
import com.jalvanex.zuihuimai.entity.AliBuyInfo
import com.jalvanex.zuihuimai.entity.JsonResult
import com.jalvanex.zuihuimai.entity.LapinItem
import com.jalvanex.zuihuimai.manager.CloudConfigManager
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.DataTools
import com.jalvanex.zuihuimai.utils.SPUtils
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper
import com.jalvanex.zuihuimai.utils.TimerUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * fanxiang and youhuiquan are vars because the ALI branch of onCreate overwrites them with fetched
 * values before they are rendered.
 */
class LoadingPopup(private val mContext: Activity, private val itemId: String, private val mall: Int, private var fanxiang: Double, private var youhuiquan: Double, private val loadingCallBack: LoadingCallBack? = null) :CenterPopupView(mContext){

    /**
     * Owned by this popup: started once the platform image loads, and stopped in dismiss, so
     * closing early ends the pending countdown.
     */
    private val timerUtil : TimerUtil = TimerUtil()
    /**
     * onSuccess runs from the companion's show when the panel is closed, or from this popup's
     * timer task.
     */
    interface LoadingCallBack{
        fun onSuccess()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate() {
        super.onCreate()
        val mallName = when {
            mall == LapinItem.MALL.ALI.value -> "淘宝"
            mall == LapinItem.MALL.JD.value -> "京东"
            mall == LapinItem.MALL.PDD.value -> "拼多多"
            mall == LapinItem.MALL.SUNING.value -> "苏宁"
            mall == LapinItem.MALL.VIPSHOP.value -> "唯品会"
            else -> ""
        }
        // An unknown mall value gives an empty name here. Its image falls back to the first
        // drawable (see drawableId below).
        findViewById<TextView>(R.id.tv_header).text = "正在跳转$mallName"
        // Non-ALI malls render the constructor amounts right away. For ALI, the same views are
        // filled only after the fetch below completes. Example: fanxiang 1.5 and youhuiquan 0
        // hides the coupon panel, while the total still shows the formatted 1.5.
        if (mall != LapinItem.MALL.ALI.value){
            findViewById<TextView>(R.id.tv_shouyi_num).text = "￥${CommonTools.getDFPrice(fanxiang)}"
            findViewById<TextView>(R.id.tv_youhui_num).text = "￥${CommonTools.getDFPrice(youhuiquan)}"
            findViewById<TextView>(R.id.tv_total_num).text = "${CommonTools.getDFPrice(youhuiquan + fanxiang)}"
            // The check is `<=`, so negative amounts hide their panel as well as zero.
            if (fanxiang <= 0.00){
                findViewById<RelativeLayout>(R.id.rl_fanxian_panel).visibility = View.GONE
            }
            if (youhuiquan <= 0.00){
                findViewById<RelativeLayout>(R.id.rl_youhuipanel).visibility = View.GONE
            }
        }
        val bottomText = CloudConfigManager.getInstance().loadingPanelBottomText
        // An empty cloud value hides the footer rather than showing a blank line.
        if (CommonKt.isNotEmpty(bottomText)){
            findViewById<TextView>(R.id.tv_loading_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_loading_bottom).text = bottomText
        }else{
            findViewById<TextView>(R.id.tv_loading_bottom).visibility = View.GONE
        }
        // The safe call skips loading if the layout has no such view.
        findViewById<ImageView>(R.id.iv_gif)?.let {
            Glide.with(context).load(R.drawable.loading_gif).into(it)
        }
        findViewById<ImageView>(R.id.iv_plat)?.let {
            // Once the platform image is shown, wait the configured duration before continuing
            val function = {
                val duration = CloudConfigManager.getInstance().loadingPanelDuration
                timerUtil.startTask({
                    loadingCallBack?.onSuccess()
                    // The callback runs while the popup is still visible, and the dismiss follows
                    // 500 ms later on HandlerUtils.
                    HandlerUtils.postDelayed(Runnable { dismiss() }, 500L)
                }, { true }, 1500L, if (duration <= 0) 3000L else duration.toLong(), 1)
            }
            val drawableId = when {
                mall == LapinItem.MALL.ALI.value -> R.drawable.loading_tb
                mall == LapinItem.MALL.JD.value -> R.drawable.loading_jd
                mall == LapinItem.MALL.PDD.value -> R.drawable.loading_pdd
                mall == LapinItem.MALL.SUNING.value -> R.drawable.loading_suning
                mall == LapinItem.MALL.VIPSHOP.value -> R.drawable.loading_viptop
                else -> R.drawable.loading_tb
            }
            // Both listener branches invoke function, so the countdown starts even when the image
            // fails to load. Returning false lets Glide carry on with its normal handling of the
            // target.
            Glide.with(context).load(drawableId)
                .listener(object : RequestListener<Drawable>{
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        function.invoke()
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        function.invoke()
                        return false
                    }
                }).into(it)
        }
        // Only ALI fetches its amounts. The URL is built inside the coroutine, and the network
        // call and parsing run on ThreadPoolHelper so the blocking read stays off the coroutine.
        if (mall == LapinItem.MALL.ALI.value){
            MainScope().launch {
                val url = Api(CloudConfigManager.getInstance().api.getAliBuyInfo, true).addParam("itemid", itemId).toString()
                ThreadPoolHelper.execute(Runnable {
                    try {
                        val json = DataTools.getJsonFromCloud(mContext, url)
                        val type = object : TypeToken<JsonResult<AliBuyInfo>>() {}.type
                        // Gson returns null for empty JSON input, which the safe call below
                        // absorbs, leaving the constructor amounts in place.
                        val aliBuyInfo = Gson().fromJson<JsonResult<AliBuyInfo>>(json, type)
                        HandlerUtils.post(Runnable {
                            aliBuyInfo?.let {
                                // If success is false or result is null, fanxiang and youhuiquan
                                // keep the values passed to the constructor.
                                if (it.success){
                                    it.result?.let {
                                        val aliBuyInfo = it
                                        // A missing BackCommission object yields a rebate of 0.0,
                                        // which then hides the rebate panel.
                                        fanxiang = aliBuyInfo.BackCommission?.BackCommission ?: 0.0
                                        youhuiquan = aliBuyInfo.CouponAmount
                                    }
                                }
                            }
                            // The success path and the failure path run the same hide-and-render
                            // steps, so the panels always reflect whatever values fanxiang and
                            // youhuiquan hold at this point.
                            if (fanxiang <= 0.00){
                                findViewById<RelativeLayout>(R.id.rl_fanxian_panel).visibility = View.GONE
                            }
                            if (youhuiquan <= 0.00){
                                findViewById<RelativeLayout>(R.id.rl_youhuipanel).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tv_shouyi_num).text = "￥${CommonTools.getDFPrice(fanxiang)}"
                            findViewById<TextView>(R.id.tv_youhui_num).text = "￥${CommonTools.getDFPrice(youhuiquan)}"
                            findViewById<TextView>(R.id.tv_total_num).text = "${CommonTools.getDFPrice(youhuiquan + fanxiang)}"
                        })
                    } catch (e: Exception) {
                        // On any exception the view update below uses the constructor amounts
                        // unchanged.
                        e.printStackTrace()
                        HandlerUtils.post(Runnable {
                            if (fanxiang <= 0.00){
                                findViewById<RelativeLayout>(R.id.rl_fanxian_panel).visibility = View.GONE
                            }
                            if (youhuiquan <= 0.00){
                                findViewById<RelativeLayout>(R.id.rl_youhuipanel).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tv_shouyi_num).text = "￥${CommonTools.getDFPrice(fanxiang)}"
                            findViewById<TextView>(R.id.tv_youhui_num).text = "￥${CommonTools.getDFPrice(youhuiquan)}"
                            findViewById<TextView>(R.id.tv_total_num).text = "${CommonTools.getDFPrice(youhuiquan + fanxiang)}"
                        })

                    }
                })
            }
        }
        // Outside taps cannot close the popup, but a back press can. That path goes through
        // dismiss, which stops the timer.
        popupInfo.isDismissOnTouchOutside = false
        popupInfo.isDismissOnBackPressed = true
    }


    override fun getMaxWidth(): Int {
        // Caps the width at 75% of the screen width, so a 1080 px screen gives 810.
        return (CommonTools.getScreenWidth(mContext) * 0.75).toInt()
    }

    /**
     * A back press can close the popup early (isDismissOnBackPressed in onCreate). Stopping the
     * timer here ends the countdown that was started when the platform image loaded.
     */
    override fun dismiss() {
        super.dismiss()
        timerUtil.stop()
    }



    companion object {
        /**
         * SPUtils key that stays true until the tip is confirmed once. After that the tip is
         * skipped on later calls.
         */
        private val TAOBAOTIPOPEN = "TAOBAOTIPOPEN"
        fun show(itemId: String,mall: Int, fanxiang: Double, youhuiquan: Double, call: LoadingCallBack){
            // True only when a start time is configured, parses as a DateTime and is not in the
            // future. A parse failure counts as closed.
            val loadingPanelOpen : Boolean = try{
                    val loadingPanelTaoBaoStartTime = CloudConfigManager.getInstance().loadingPanelTaoBaoStartTime
                    if (CommonKt.isNotEmpty(loadingPanelTaoBaoStartTime)){
                        val start : DateTime = DateTime.parse(loadingPanelTaoBaoStartTime)
                        start.millis <= System.currentTimeMillis()
                    }else false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // When the panel is closed, no popup is shown and the caller continues immediately.
            if (!loadingPanelOpen){
                call.onSuccess()
                return
            }
            // The top activity is read when the lambda runs, so after the tip is confirmed the
            // popup attaches to whichever activity is on top at that moment.
            val show = {
                val top = ActivityUtils.getTopActivity()
                XPopup.Builder(top).asCustom(LoadingPopup(top, itemId, mall, fanxiang, youhuiquan, call)).show()
            }
            if (mall == LapinItem.MALL.ALI.value && loadingPanelOpen){
                // The default of true means the tip appears on the first ALI call.
                val taobaoTipOpen = SPUtils.get(TAOBAOTIPOPEN, true) as Boolean
                if (taobaoTipOpen){
                    MainScope().launch {
                        try{
                            val tipStr = CloudConfigManager.getInstance().loadingPanelTaoBaoTip
                            val tipTitleStr = CloudConfigManager.getInstance().loadingPanelTaoBaoTipTitle
                            // MainScope runs on the main dispatcher, so this 300 ms pause does not
                            // block the UI thread.
                            delay(300)
                            val confirmPopup = XPopup.Builder(ActivityUtils.getTopActivity())
                                    .asConfirm(if (CommonKt.isNotEmpty(tipTitleStr)) tipTitleStr else "淘宝返利提示", if (CommonKt.isNotEmpty(tipStr)) tipStr else "受淘宝新政影响，页面显示的返利和实际返利可能会有差别！", null, "我知道了", object : OnConfirmListener{
                                        override fun onConfirm() {
                                            // The flag is cleared only on confirm, and the loading
                                            // popup then opens from inside the listener.
                                            SPUtils.put(TAOBAOTIPOPEN, false)
                                            show()
                                        }
                                    }, null, true).bindLayout(R.layout.xpopup_center_confirm).show()
                            // Back press and outside taps are disabled, so confirm is the only way
                            // out of the tip.
                            confirmPopup.popupInfo.isDismissOnBackPressed = false
                            confirmPopup.popupInfo.isDismissOnTouchOutside = false
                            // The horizontal divider is hidden after 100 ms rather than
                            // immediately.
                            HandlerUtils.postDelayed(Runnable {
                                confirmPopup.findViewById<View>(R.id.xpopup_divider_h)?.let {
                                    it.visibility = View.GONE
                                }
                            }, 100L)
                            // Countdown state shared with the timer lambda. Each call shows the
                            // current value and then decrements it, so the first call shows 5 and
                            // the sixth call, seeing 0, enables the button.
                            var endTimes = 5
                            confirmPopup.findViewById<TextView>(R.id.tv_confirm)?.let {
                                it.text = "${endTimes} 秒后可关闭"
                                // The button stays unclickable until the countdown reaches 0.
                                it.isClickable = false
                            }
                            TimerUtil().startTask({}, {false}, 0L, 1000L, endTimes, {}, {
                                try{
                                    if (endTimes == 0){
                                        confirmPopup.findViewById<TextView>(R.id.tv_confirm)?.let {
                                            it.isClickable = true
                                            it.text = "我知道了"
                                            it.setTextColor(it.resources.getColor(R.color.colorPrimary))
                                        }
                                    }else if (endTimes > 0){
                                        confirmPopup.findViewById<TextView>(R.id.tv_confirm)?.let {
                                            it.text = "${endTimes} 秒后可关闭"
                                        }
                                    }
                                }catch (e: Exception){
                                    // If updating the button throws, the dialog itself is made
                                    // clickable.
                                    confirmPopup.isClickable = true
                                    e.printStackTrace()
                                }
                                endTimes --
                            })
                        }catch (e: Exception){
                            // Any failure while building the tip falls back to the loading popup.
                            // The flag is left set, so the tip is tried again on the next call.
                            show.invoke()
                            e.printStackTrace()
                        }
                    }
                    // This return keeps show from running twice, since in this path it runs only
                    // from onConfirm or the catch block.
                    return
                }
            }
            // Reached for non-ALI malls, or for ALI once the tip has been confirmed before.
            show.invoke()
        }
    }
}
