/*
 * Shows a centered popup listing flash-sale winners in a RecyclerView, with close and detail
 * buttons. Each row gets its rank from the winner's index in mList. The top three keep the badge
 * look from the row layout, and later ranks get a gray badge with black text. The detail button
 * dismisses the popup and hands link to SchemeActivity.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.jalvanex.zuihuimai.Interface.OnOneClickListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.activity.SchemeActivity
import com.jalvanex.zuihuimai.base.BaseAdapter
import com.jalvanex.zuihuimai.entity.FlashSaleWinUser
import com.jalvanex.zuihuimai.utils.CommonTools
import kotlinx.android.synthetic.main.dialog_flash_whowin.view.*

class WhoWinPopup(
    private val mContext: Activity,
    val link: String,
    val mList: List<FlashSaleWinUser>
) : CenterPopupView(mContext) {

    companion object {
        /**
         * Uses the topmost activity, so an activity must be in the foreground when this is called.
         */
        fun show(link: String, mList: List<FlashSaleWinUser>) {
            val activity = ActivityUtils.getTopActivity()
            XPopup.Builder(activity).asCustom(
                WhoWinPopup(
                    activity, link,
                    mList
                )
            ).show()

        }
    }

    override fun onCreate() {
        super.onCreate()

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with an empty list; the real data is supplied by setNewData once the
        // adapter is attached.
        mAdapter = object : BaseAdapter<FlashSaleWinUser, BaseViewHolder>(
            R.layout.flash_sale_item_who_win, emptyList<FlashSaleWinUser>()
        ) {
            override fun convert(helper: BaseViewHolder, item: FlashSaleWinUser?) {
                if (item != null) {
                    val head = helper.itemView.findViewById<ImageView>(R.id.iv_head)
                    val nick = helper.itemView.findViewById<TextView>(R.id.tv_nick)
                    val time = helper.itemView.findViewById<TextView>(R.id.tv_time)
                    val num = helper.itemView.findViewById<TextView>(R.id.tv_num)
                    val num_bg = helper.itemView.findViewById<RelativeLayout>(R.id.rl_num)

                    Glide.with(context).load(item.Avatar).into(head)

                    nick.text = item.UserName

                    time.text = item.Description

                    // The rank comes from indexOf, not the adapter position. If two entries
                    // compare equal, both show the first one's rank. An item not found in mList
                    // gets -1, so it shows "0" and keeps the default badge.
                    val position = mList.indexOf(item)
                    num.text = "${position + 1}"
                    // The first bind of a row view stores its layout background and text colors as
                    // a tag, before anything is grayed. A recycled row that was grayed for a low
                    // rank can then get its original look back.
                    val defaults = num_bg.getTag(R.id.rl_num) as? Pair<*, *>
                        ?: Pair(num_bg.background, num.textColors).also { num_bg.setTag(R.id.rl_num, it) }
                    // Positions 0 to 2 (shown as 1 to 3) keep the default look. For example,
                    // position 3 shows "4" on the gray badge.
                    if (position > 2) {
                        num_bg.background = context.resources.getDrawable(R.drawable.bg_flash_sale_who_win_num_gray)
                        num.setTextColor(context.resources.getColor(R.color.black))
                    } else {
                        num_bg.background = defaults.first as Drawable?
                        num.setTextColor(defaults.second as ColorStateList)
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewData(mList)

        btn_close.setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
            }
        })

        btn_detail.setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
                // The popup's context is cast to Activity; it is the activity passed to the
                // constructor.
                SchemeActivity.analyze(this@WhoWinPopup.context as Activity, this@WhoWinPopup.link)
            }
        })
    }

    override fun getMaxWidth(): Int {
        // Multiplying by 1 leaves the value unchanged, so the popup may span the full screen
        // width.
        return CommonTools.getScreenWidth(mContext) * 1
    }

    // Assigned in onCreate; any access before the popup is created throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: BaseAdapter<FlashSaleWinUser, BaseViewHolder>

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_flash_whowin
    }
}
