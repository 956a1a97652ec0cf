/*
 * Shows one flash-sale offer as a list row holding a nested vertical list of its products, each
 * with prices, stock, a checklist of conditions, a countdown to its start time and an action
 * button. The provider inflates one layout, and each bind hands the offer's products to a nested
 * adapter whose convert fills one product row. The button's look always comes from a
 * FlashSaleStatus through refreshButton. A click runs login and TaobaoLoginManager authorisation,
 * then opens a buy link, shows the winners or asks FlashSaleHelper for a fresh status. Countdown
 * timers are kept per product Id in the holder and are stopped when the row leaves the window.
 */
package com.jalvanex.zuihuimai.listitemprovider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.rensadex.multitypeadapter.ItemViewHolderProvider
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback
import com.jalvanex.zuihuimai.Interface.OnOneClickListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.activity.SchemeActivity
import com.jalvanex.zuihuimai.base.BaseActivity
import com.jalvanex.zuihuimai.base.BaseAdapter
import com.jalvanex.zuihuimai.base.BaseApplication
import com.jalvanex.zuihuimai.controls.HandlerUtils
import com.jalvanex.zuihuimai.entity.FlashSaleProduct
import com.jalvanex.zuihuimai.entity.FlashSaleStatus
import com.jalvanex.zuihuimai.helper.FlashSaleHelper
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager
import com.jalvanex.zuihuimai.manager.UserManager
import com.jalvanex.zuihuimai.utils.CalcUtils
import com.jalvanex.zuihuimai.utils.ClickAgent
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.NetWorkDateUtil
import com.jalvanex.zuihuimai.utils.ResUtils
import com.jalvanex.zuihuimai.utils.TimerUtil
import com.jalvanex.zuihuimai.views.ImgPopup
import com.jalvanex.zuihuimai.views.WhoWinPopup
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Serves a single view type: getSupportViewTypes and getViewId both return flash_sale_layout, so
 * onCreatViewHolder always receives that layout id as viewId.
 */
class FlashSaleViewProvider : ItemViewHolderProvider<FlashSaleOffer, FlashSaleViewProvider.ViewHolder>() {

    override fun onCreatViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewId: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned row to the parent itself;
        // inflating with true would attach it twice.
        val view = inflater.inflate(
            viewId,
            parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, entity: FlashSaleOffer, firstShow: Boolean) {
        // firstShow is not read; every bind, first or not, replaces the nested list's contents
        // with this offer's products.
        holder.init(entity)
    }

    override fun getSupportViewTypes(): IntArray {
        return intArrayOf(R.layout.flash_sale_layout)
    }

    override fun getItemSpan(listType: Int, mFlashSaleOffer: FlashSaleOffer): Int {
        return 0
    }

    override fun getViewId(listType: Int, mFlashSaleOffer: FlashSaleOffer): Int {
        return R.layout.flash_sale_layout
    }

    /**
     * Built once per recycled row: the nested RecyclerView, its adapter and the timer list live as
     * long as the holder, while init swaps in a new offer's products.
     */
    inner class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        var mContext: Context

        var rl_content: RecyclerView
        var tv_flash_time: TextView
        var tv_flash_state: TextView
        var rl_flash_time: RelativeLayout

        /**
         * Pairs of product Id and the TimerUtil counting down to that product's start. An entry is
         * added the first time a future start is bound and is reused on later binds. Entries are
         * never removed, so the list grows with the distinct products this holder has counted
         * down.
         */
        val timeUtilList = ArrayList<Pair<Long,TimerUtil>>()
        val refreshUtilList = ArrayList<Pair<Long,TimerUtil>>()

        /**
         * Assigned inside init below, so it is always set before init(entity) or any attach
         * callback can read it.
         */
        lateinit var mBaseAdapter: BaseAdapter<FlashSaleProduct, BaseViewHolder>

        init {
            mContext = itemView.context
            rl_content = itemView.findViewById(R.id.rl_content)
            tv_flash_time = itemView.findViewById(R.id.tv_flash_time)
            tv_flash_state = itemView.findViewById(R.id.tv_flash_state)
            rl_flash_time = itemView.findViewById(R.id.rl_flash_time)
            // Vertical and not reversed, so products stack top to bottom in the order of
            // flashSaleProducts.
            rl_content.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

            // Starts empty; convert runs for each visible product row and must set every view and
            // visibility again, because inner rows are recycled between products.
            mBaseAdapter = object :
                BaseAdapter<FlashSaleProduct, BaseViewHolder>(R.layout.flash_sale_item_layout,emptyList<FlashSaleProduct>()) {
                override fun convert(helper: BaseViewHolder, product: FlashSaleProduct) {
                    val titleView = helper.itemView.findViewById<TextView>(R.id.tv_title)
                    val priceView = helper.itemView.findViewById<TextView>(R.id.tv_price)
                    val oldPriceView = helper.itemView.findViewById<TextView>(R.id.tv_item_old_price)
                    val numView = helper.itemView.findViewById<TextView>(R.id.tv_num)
                    val storeView = helper.itemView.findViewById<TextView>(R.id.tv_store)
                    val btnTextView = helper.itemView.findViewById<TextView>(R.id.tv_btn)
                    val rlBtnView = helper.itemView.findViewById<RelativeLayout>(R.id.rl_btn_go)
                    val imgView = helper.itemView.findViewById<ImageView>(R.id.iv_img)
                    val llMain = helper.itemView.findViewById<RelativeLayout>(R.id.ll_main)
                    val rlTime = helper.itemView.findViewById<RelativeLayout>(R.id.rl_time)
                    val timeView = helper.itemView.findViewById<TextView>(R.id.tv_time)
                    //Expanded
                    val btn = helper.itemView.findViewById<ViewGroup>(R.id.ll_expanded_btn)
                    val expanded = helper.itemView.findViewById<ViewGroup>(R.id.ll_expanded_panel)

                    // The header button and the panel itself both toggle the panel, so tapping an
                    // open panel also closes it. The arrow shows the up drawable while the panel
                    // is visible. A panel in INVISIBLE state matches neither branch and is left
                    // unchanged.
                    btn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CommonKt.preventTwoClick(v)
                            val arrow = helper.itemView.findViewById<ImageView>(R.id.img_expanded_btn)
                            if (expanded.visibility == View.GONE) {
                                arrow.setImageDrawable(mContext.resources.getDrawable(R.drawable.flash_sale_arrow_up))
                                expanded.visibility = View.VISIBLE
                            } else if (expanded.visibility == View.VISIBLE) {
                                arrow.setImageDrawable(mContext.resources.getDrawable(R.drawable.flash_sale_arrow_down))
                                expanded.visibility = View.GONE
                            }
                        }
                    })
                    expanded.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CommonKt.preventTwoClick(v)
                            val arrow = helper.itemView.findViewById<ImageView>(R.id.img_expanded_btn)
                            if (expanded.visibility == View.GONE) {
                                arrow.setImageDrawable(mContext.resources.getDrawable(R.drawable.flash_sale_arrow_up))
                                expanded.visibility = View.VISIBLE
                            } else if (expanded.visibility == View.VISIBLE) {
                                arrow.setImageDrawable(mContext.resources.getDrawable(R.drawable.flash_sale_arrow_down))
                                expanded.visibility = View.GONE
                            }
                        }
                    })

                    // Applies a status to this row and stores it. It writes the status into
                    // product.ButtonControl and into the adapter item with the same Id, so later
                    // clicks and rebinds see the new state. The label is status.ButtionStr, with a
                    // fixed fallback text only when that string is empty.
                    fun refreshButton(status: FlashSaleStatus) {
                        product.ButtonControl = status
                        //刷新列表里面的对应数据
                        val item = mBaseAdapter.data.find { item->(item.Id == product.Id) }
                        item?.ButtonControl = status
                        btnTextView.text = status.ButtionStr
                        // ButtonType picks the look. 0 gives the no-go background, half-black text
                        // and "未开始". 1 gives the go background and "马上抢". 2 gives the buy
                        // background and "去下单". 3 gives the go background and "谁抢到了". 4 gives the
                        // go background and "已抢到". Any other value, such as -1 or 7, falls back to
                        // the go background and "马上抢".
                        if (status.ButtonType == 0L) {
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "未开始"
                            }
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_no_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.black_half))
                        } else if (status.ButtonType == 1L) {
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "马上抢"
                            }

                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                        } else if (status.ButtonType == 2L) {
                            // 可以购买的链接地址  引导用户下单
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_buy)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "去下单"
                            }
                        } else if (status.ButtonType == 3L) {
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "谁抢到了"
                            }
                        } else if (status.ButtonType == 4L) {
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "已抢到"
                            }
                        } else {
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                            if (CommonKt.isEmpty(status.ButtionStr)) {
                                btnTextView.text = "马上抢"
                            }
                        }
                        // The button is shown whatever the status, even for a type not listed
                        // above.
                        rlBtnView.visibility = View.VISIBLE
                    }

                    // Registered only after a buy link has been opened. Whenever an activity
                    // starts, such as on returning from the buy link, it reloads today's statuses
                    // and updates this product's button.
                    val acCall = object : Utils.ActivityLifecycleCallbacks() {
                        override fun onActivityStarted(activity: Activity) {
                            MainScope().launch {
                                // Nothing happens if today's statuses cannot be loaded or none has
                                // this product's Id; the callback then stays registered for the
                                // next start.
                                val buttonStatus = FlashSaleHelper.getTodayStatus() ?: return@launch
                                val status = buttonStatus.find { (it.Id == product.Id) } ?: return@launch
                                HandlerUtils.post {
                                    refreshButton(status)
                                }

                                // A type of 3 or more removes the lifecycle callbacks registered
                                // for mContext, so later returns stop re-querying. A type of 2 or
                                // lower keeps the callback, and it checks again on the next start.
                                if (status.ButtonType > 2) {
                                    //当购买失败或者抢到了，就移除事件
                                    ActivityUtils.removeActivityLifecycleCallbacks(mContext as Activity)
                                }

                            }
                        }
                    }
                    // 处理及格相应的事件
                    llMain.setOnClickListener(object : OnOneClickListener() {
                        override fun doClick(v: View?) {
                            // The click handler waits for the login step to return a result, then
                            // re-checks isLogin, so a cancelled login does nothing. After a
                            // successful TaobaoLoginManager authorisation the rest runs in a
                            // MainScope coroutine. An authorisation error is ignored.
                            BaseActivity.doSomethingInLoginState(mContext as Activity, 1365, object : BaseActivity.ResultCallback() {
                                override fun onResult(resultCode: Int, data: Intent?) {
                                    if (UserManager.getInstance().isLogin) {
                                        TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(mContext as Activity, object : BaseNetLoadCallback<String, String> {
                                            override fun onSuccess(t: String?) {
                                                MainScope().launch {
                                                    // Fetches today's winners for this product's Id when
                                                    // invoked; the WhoWinPopup appears only when the
                                                    // fetch returns a list.
                                                    val whoWinCallBack = {
                                                        MainScope().launch {
                                                            val list = FlashSaleHelper.getTodayWinUser(product.Id.toString())
                                                            if (list != null) {
                                                                WhoWinPopup.show(product.ProductLink.toString(), list)
                                                            }
                                                        }
                                                    }
                                                    // 已能下单或已有结果时直接处理，返回 true
                                                    val callbak = { status: FlashSaleStatus? ->
                                                        if (status != null && status.ButtonType == 2L) {
                                                            SchemeActivity.analyze(mContext as Activity, status.BuyUrl)
                                                            ActivityUtils.addActivityLifecycleCallbacks(mContext as Activity, acCall)
                                                            true
                                                        } else if (status != null && status.ButtonType == 3L || status != null && status.ButtonType == 4L) {
                                                            whoWinCallBack.invoke()
                                                            true
                                                        } else {
                                                            false
                                                        }
                                                    }
                                                    // Only when the stored status is not already 2, 3 or
                                                    // 4 is FlashSaleHelper.goFlashSaleWin asked for a
                                                    // fresh status. A null result skips the whole block.
                                                    if (!callbak.invoke(product.ButtonControl)) {
                                                        FlashSaleHelper.goFlashSaleWin(product)?.run {
                                                            // A positive type means the sale has started or
                                                            // ended for this user, so that product's countdown
                                                            // is stopped and the time strip hidden.
                                                            if (ButtonType > 0L) {
                                                                timeUtilList.find { it.first == product.Id }?.second?.stop()
                                                                timeView.visibility = View.GONE
                                                                rlTime.visibility = View.GONE
                                                            }
                                                            // A type of -1 leaves the button as it was, but a
                                                            // popup is still shown through the else branch
                                                            // below.
                                                            if (ButtonType != -1L) {
                                                                refreshButton(this)
                                                            }
                                                            // Type 2 shows popup 1, which opens BuyUrl, and
                                                            // starts watching activity starts through acCall.
                                                            // Every other type shows popup 2 with msg; it opens
                                                            // the winners and is passed whether the type is
                                                            // positive.
                                                            if (ButtonType == 2L) {
                                                                ImgPopup.show(1, {
                                                                    SchemeActivity.analyze(mContext as Activity, BuyUrl)
                                                                })
                                                                ActivityUtils.addActivityLifecycleCallbacks(mContext as Activity, acCall)
                                                            } else {
                                                                ImgPopup.show(2, {
                                                                    whoWinCallBack.invoke()
                                                                }, msg, ButtonType > 0L)
                                                            }
                                                        }
                                                    }
                                                    // Logged after every successful authorisation,
                                                    // whichever branch ran, including when
                                                    // goFlashSaleWin returned null.
                                                    ClickAgent.onClickSaleEvent(String.format("%s", product.Id))
                                                }
                                            }

                                            override fun onError(r: String?) {
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    })

                    //按钮
                    refreshButton(product.ButtonControl)

                    // The countdown branch below runs only while the server-based time from
                    // NetWorkDateUtil is before the product's start. Otherwise the time strip is
                    // hidden.
                    val startTime = product.getStart()
                    rlTime.visibility = View.VISIBLE
                    val time = DateTime(NetWorkDateUtil.getTimeMils()).withZone(DateTimeZone.forOffsetHours(8))
                    // Marks which product this inner row currently shows. A tick from a timer
                    // whose product no longer matches the tag stops that timer instead of writing
                    // into a recycled row.
                    timeView.tag = product.Id

                    if (time.millis < product.getStart().millis) {
                        //创建新计时表
                        var timeUtil =
                            timeUtilList.find { (product.Id == it.first) }?.second
                        // Timers are looked up by product Id, so binding the same product again
                        // reuses its timer rather than adding a second one.
                        if (timeUtil == null) {
                            val newUtil = TimerUtil()
                            timeUtilList.add(Pair(product.Id,newUtil))
                            timeUtil = newUtil
                        }
                        // Stopping before startTask keeps one running task per timer, even when
                        // the row is bound again while a countdown is active.
                        timeUtil?.stop()
                        val time1 = DateTime(NetWorkDateUtil.getTimeMils()).withZone(DateTimeZone.forOffsetHours(8))
                        // 800 ms is added to the remaining time. For a start at 12:00:00.000 and a
                        // server time of 11:59:58.500, mTime is 1500 + 800 = 2300, which
                        // formatTime shows as "00:02".
                        var mTime = startTime.millis - time1.millis + 800
                        if (mTime > 0) {
                            timeView.visibility = View.VISIBLE
                            timeUtil?.startTask({
                            }, {
                                false
                            }, 0L, 1000L, 100000, {
                            }, {
                                val time2 =
                                    DateTime(NetWorkDateUtil.getTimeMils()).withZone(DateTimeZone.forOffsetHours(8))
                                mTime = startTime.millis - time2.millis + 800
                                // The tag check comes first, so a recycled row's old timer stops
                                // without touching the text or button.
                                if (timeView.tag != product.Id) {
                                    timeUtil?.stop()
                                } else if (mTime > 0) {
                                    timeView.text = "倒计时:" + formatTime(mTime)
                                } else {
                                    // At zero the button is switched to the "马上抢" look locally,
                                    // without fetching a new status, and the countdown strip is
                                    // hidden.
                                    timeUtil?.stop()
                                    btnTextView.text = "马上抢"
                                    rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                                    btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                                    timeView.visibility = View.GONE
                                    rlTime.visibility = View.GONE
                                }
                            })
                        } else {
                            btnTextView.text = "马上抢"
                            rlBtnView.background = mContext.getDrawable(R.drawable.bg_flash_sale_go)
                            btnTextView.setTextColor(mContext.resources.getColor(R.color.white))
                            timeView.visibility = View.GONE
                            rlTime.visibility = View.GONE
                        }

                    } else {
                        rlTime.visibility = View.GONE
                    }

                    // The original price is written with a leading "￥" straight from OrignalPrice;
                    // the price below is the CalcUtils.sub result of RealPrice and BackCommission.
                    oldPriceView.text = "￥" + product.OrignalPrice.toString()
                    //显示预计成交价
                    priceView.text = "￥" + CalcUtils.sub(product.RealPrice, product.BackCommission)
                    // The eight leading spaces are part of the title text itself.
                    titleView.text = "        " + product.ProductName
                    numView.text = "限量" + product.Quantity.toString() + "件"
                    try {
                        // Loads with the application context, so the request is tied to the
                        // application's lifecycle rather than the screen's. Any exception thrown
                        // while starting the load is swallowed and the image view is left as it
                        // was.
                        Glide.with(BaseApplication.CONTEXT).load(product.MainPictureUrl).into(imgView)
                    } catch (e: Exception) {
                    }
                    storeView.text = product.Type

                    // Ids are looked up by name through ResUtils.getId. Index 0 is the overall
                    // result from product.Achieved, while 1 to 6 hold the individual conditions. A
                    // missing view is skipped rather than failing.
                    val titleResult = helper.itemView.findViewById<TextView>(ResUtils.getId(mContext,"tv_condition_result_0"))
                    if (titleResult != null) {
                        titleResult.text = if(product.Achieved) "符合" else "不符合"
                    }
                    // All six condition rows are hidden first, because a recycled inner row may
                    // still show conditions from the product it displayed before.
                    for (i in 1..6) {
                        helper.itemView.findViewById<RelativeLayout>(ResUtils.getId(mContext, "rl_condition_" + i))?.visibility = View.GONE
                    }
                    for ((index, condition) in product.Conditions.withIndex()) {
                        val i_index = index + 1
                        // Only the first six conditions have rows. Index 0 maps to rl_condition_1
                        // and index 5 to rl_condition_6; a seventh condition is not shown.
                        if (index <=5) {
                            val rl = helper.itemView.findViewById<RelativeLayout>(ResUtils.getId(mContext,"rl_condition_"+ i_index))
                            rl?.visibility = View.VISIBLE
                            val tv_title = helper.itemView.findViewById<TextView>(ResUtils.getId(mContext,"tv_condition_title_"+ i_index))
                            tv_title?.text = condition.Title
                            val tv_result = helper.itemView.findViewById<TextView>(ResUtils.getId(mContext,"tv_condition_result_"+ i_index))
                            tv_result?.text = if(condition.Achieved) "符合" else "不符合"
                        }

                    }
                }
            }
            rl_content.adapter = mBaseAdapter
            // The products' countdowns stop when the row leaves the window (the screen is closed or
            // the row recycled); when it comes back, the products are bound again, which restarts them.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Skipped when no product in this holder ever had a future start, since then
                    // there is no countdown to restart.
                    if (timeUtilList.isNotEmpty()) mBaseAdapter.notifyDataSetChanged()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // This only stops the timers; the pairs stay in the list so the next bind
                    // reuses the same TimerUtil for each product.
                    timeUtilList.forEach { it.second.stop() }
                }
            })
        }

        /**
         * setNewData replaces the adapter's list with the offer's products and triggers convert
         * for each visible row. Any timer still running is kept for reuse by product Id.
         */
        fun init(entity: FlashSaleOffer) {
            mBaseAdapter.setNewData(entity.flashSaleProducts)
        }
    }

    companion object {
        /**
         * Splits milliseconds into days, hours, minutes and seconds by repeated division and
         * subtraction. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, which prints
         * "01:02:05". 65,000 ms gives "01:05". The day count never appears, so 90,000,000 ms (25
         * h) prints "01:00:00".
         */
        fun formatTime(ms: Long): String {
            val dayMs = 1000.toLong() * 60 * 60 * 24
            val day = ms / dayMs
            var restTime = ms - day * dayMs

            val hourMs = 1000.toLong() * 60 * 60
            val hour = restTime / hourMs
            restTime -= hour * hourMs

            val minMs = 1000.toLong() * 60
            val min = restTime / minMs
            restTime -= min * minMs

            val sec = restTime / 1000
            restTime -= sec * 1000

            var daySrc: String? = ""
            var hourSrc: String? = ""
            var minSrc: String? = ""
            var secSrc: String? = ""
            var milliSrc: String? = ""
            if (day < 10) {
                daySrc = '0'.toString() + ""
            }
            daySrc += day.toString()
            if (hour < 10) {
                hourSrc = '0'.toString() + ""
            }
            hourSrc += hour.toString()
            if (min < 10) {
                minSrc = '0'.toString() + ""
            }
            minSrc += min.toString()
            if (sec < 10) {
                secSrc = '0'.toString() + ""
            }
            secSrc += sec.toString()
            if (restTime < 10) {
                milliSrc = '0'.toString() + ""
            }
            milliSrc += restTime.toString()
            if (restTime < 100) {
                milliSrc = '0'.toString() + milliSrc
            }

            // The hour field is dropped only when it is exactly "00"; minutes and seconds are
            // always two or more digits.
            return (if (hourSrc != "00") "$hourSrc:" else "") + minSrc + ":" + secSrc
        }
    }
}
