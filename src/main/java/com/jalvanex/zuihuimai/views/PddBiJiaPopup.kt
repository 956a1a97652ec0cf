/*
 * Builds a centered price-comparison popup whose FAQ link and hint text come from
 * PddBindHelper.pddBean. Three buttons each dismiss the popup first. "Go" hands the constructor
 * url to JumpLinkHelper. "Search" opens the app's product-search scheme using
 * PddBindHelper.pddTitle. The helper state is read when the popup is created and again when search
 * is tapped, so it must be set before show() is called.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.jalvanex.zuihuimai.Interface.OnOneClickListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.activity.SchemeActivity
import com.jalvanex.zuihuimai.activity.WebBrowserActivity
import com.jalvanex.zuihuimai.helper.PddBindHelper
import com.jalvanex.zuihuimai.manager.JumpLinkHelper
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.CommonTools
import kotlinx.android.synthetic.main.dialog_pdd_biji.view.*

class PddBiJiaPopup(
    private val mContext: Activity,
    id: String,
    val url: String
) : CenterPopupView(mContext) {

    // Named id_2 so it does not clash with View.getId()
    val id_2: String = id

    companion object {
        /**
         * Anchors the popup to whatever activity ActivityUtils reports as topmost, so an activity
         * must be in the foreground when this is called.
         */
        fun show(id: String, url: String) {
            val activity = ActivityUtils.getTopActivity()
            XPopup.Builder(activity).asCustom(
                    PddBiJiaPopup(
                        activity,
                        id,
                        url
                    )
                ).show()

        }
    }

    override fun onCreate() {
        super.onCreate()
        val bean = PddBindHelper.pddBean
        // With no bean, the FAQ button and content text keep whatever visibility and text the
        // layout gives them.
        if (bean != null) {
            // The FAQ button is only made visible and wired up when the bean has a non-empty FAQ
            // link.
            if(CommonKt.isNotEmpty(bean.BijiaFaq)){
                tv_btn_faq.visibility = View.VISIBLE

                tv_btn_faq.setOnClickListener {
                    CommonKt.preventTwoClick(it)
                    WebBrowserActivity.open(mContext, bean.BijiaFaq)
                }
            }
            if (CommonKt.isNotEmpty(bean.BijiaHint)) {
                tv_content.text = bean.BijiaHint
            }
        }
        btn_close.setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
            }
        })
        btn_go.setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
                // An empty url makes this button behave like close: the popup is dismissed and
                // nothing is opened.
                if (!TextUtils.isEmpty(url)) {
                    JumpLinkHelper.handlePddUrl(mContext, url)
                }
            }
        })
        btn_search.setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
                // Uri.encode escapes the title, so spaces, "&" or "=" in it cannot break the key
                // parameter or inject extra query parameters.
                SchemeActivity.analyze(
                    mContext,
                    "zuihuimai://fanliproductsearch?key=" + Uri.encode(PddBindHelper.pddTitle) + "&mall=1"
                )
            }
        })
    }

    override fun getMaxWidth(): Int {
        // Multiplying by 1 leaves the value unchanged, so the popup may span the full screen
        // width.
        return CommonTools.getScreenWidth(mContext) * 1
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pdd_biji
    }
}
