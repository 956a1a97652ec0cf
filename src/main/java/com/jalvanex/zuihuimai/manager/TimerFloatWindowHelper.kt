/*
 * Shows a floating clock that redraws every 16 ms with the local time shifted by the measured
 * offset between the device clock and a chosen website's clock. get() builds the window and
 * registers it under a tag based on the shared timerCount. setTimerAction starts the repeating
 * task that draws into that window. close() destroys the window, stops the task and clears both
 * fields so a new clock can start. The offset is fetched once on a pool thread into an AtomicLong
 * that each tick reads, so until the fetch finishes the clock shows plain local time.
 */
package com.jalvanex.zuihuimai.manager

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.utils.CommonKt.isNotEmpty
import com.jalvanex.zuihuimai.utils.CommonKt.preventTwoClick
import com.jalvanex.zuihuimai.utils.CommonKt.showToast
import com.jalvanex.zuihuimai.utils.NetWorkDateUtil
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper
import com.jalvanex.zuihuimai.utils.TimerUtil
import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.IFloatWindow
import com.yhao.floatwindow.PermissionListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TimerFloatWindowHelper {
    /**
     * timerCount is shared by every helper; each built window makes the tag unique and moves the
     * next window's y position down by 0.05.
     */
    companion object {
        /**
         * 悬浮时钟数量
         */
        var timerCount = 0
    }

    var mTimerUtil: TimerUtil? = null
    var timerFloatWindow: IFloatWindow? = null
    /**
     * Set from the count at construction; get() recomputes it before building.
     */
    var timerTag = "timer$timerCount"

    fun setTimerAction() {
        setTimerAction(0)
    }

    fun setTimerAction(type: Int) {
        // Returns early while a task is already running, so a second call cannot start a second
        // task until close() clears it.
        if (mTimerUtil != null)
            return
        // 本地时间与平台时间的差值（毫秒）
        val distance = AtomicLong(0L)
        // An unmatched id, such as 0 from the no-argument overload, gives an empty url and the
        // local label, so no fetch runs and the offset stays 0.
        val (url, text) = when (type) {
            R.id.rb_baidu -> "https://www.baidu.com" to "百度："
            R.id.rb_jd -> "https://www.jd.com" to "京东："
            R.id.rb_duoduo -> "https://www.pinduoduo.com/" to "拼多多："
            R.id.rb_suning -> "https://www.suning.com/" to "苏宁："
            R.id.rb_taobao -> "https://www.taobao.com" to "淘宝："
            else -> "" to "本地："
        }
        if (url.isNotEmpty()) {
            MainScope().launch {
                ThreadPoolHelper.execute {
                    if (R.id.rb_taobao == type) {
                        // Offset = local minus server; local 10:00:00.500 and server 10:00:00.200
                        // give 300, and each tick subtracts it to show 10:00:00.200. A null result
                        // leaves it at 0.
                        NetWorkDateUtil.getWebsiteTaoBaoDate()?.let { distance.set(Date().time - it.time) }
                    } else {
                        NetWorkDateUtil.getWebsiteDate(url)?.let { distance.set(Date().time - it.time) }
                    }
                }
            }
        }
        mTimerUtil = TimerUtil().apply {
            startTask({}, { false }, 0L, 16L, Integer.MAX_VALUE, {}) {
                // Until get() sets timerFloatWindow, each tick draws nothing.
                timerFloatWindow?.let { f ->
                    f.view?.let { view ->
                        val tvTimer = view.findViewById<TextView>(R.id.tv_timer)
                        val time = Date().time
                        tvTimer.text = text + SimpleDateFormat("HH:mm:ss SSS", Locale.CHINA).format(Date(time - distance.get()))
                        view.findViewById<View>(R.id.iv_zoom).setOnClickListener {
                            it.preventTwoClick()
                            close()
                        }
                    }
                }
            }
        }
    }


    fun create(layoutId: Int): View {
        return LayoutInflater.from(BaseApplication.CONTEXT).inflate(layoutId, null)
    }

    fun get(): IFloatWindow {
        timerTag = "timer$timerCount"
        FloatWindow.with(BaseApplication.CONTEXT)
                .setView(create(R.layout.float_timer_window)) //悬浮窗的布局文件，必须
                .setX(100)                     //初始位置 x轴坐标
                .setY(1, 0.2f + timerCount * 0.05f)  //初始位置 y轴坐标
                .setDesktopShow(true)                      //桌面显示
                .setMoveType(2)
                .setTag(timerTag)  //FloatWindow的标识
                .setPermissionListener(object : PermissionListener {
                    override fun onSuccess() {
                    }

                    override fun onFail() {
                        // On permission denial the window and task are torn down.
                        close()
                        showToast("需要打开悬浮窗权限")
                    }
                })
                .build()
        // The window is looked up by tag right after build; the !! below relies on build having
        // registered it.
        timerFloatWindow = FloatWindow.get(timerTag)

        timerCount++
        return timerFloatWindow!!
    }

    /**
     * 关闭时钟
     */
    fun close() {
        // Hide or destroy errors are swallowed so the task is still stopped and the fields
        // cleared.
        try {
            FloatWindow.get(timerTag).hide()
            FloatWindow.destroy(timerTag)
        } catch (e: Exception) {
        }
        mTimerUtil?.stop()
        mTimerUtil = null
        timerFloatWindow = null
    }

}
