/*
 * Shows a centered image dialog on the top activity in success or failure mode. Failure mode swaps
 * the header image, message, text color and button label, and hides the button unless isStartState
 * is true; any other mode keeps the layout as inflated. The button runs the caller's action and
 * then dismisses, while the close icon only dismisses.
 */
package com.jalvanex.zuihuimai.views

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.jalvanex.zuihuimai.Interface.OnOneClickListener
import com.jalvanex.zuihuimai.R
import com.jalvanex.zuihuimai.utils.CommonKt
import com.jalvanex.zuihuimai.utils.CommonTools

/**
 *
 * 中部居中显示的弹窗
 */
 class ImgPopup(private val mContext: Activity, val mode : Int, val action:()->Unit,val msg: String ="",
                val isStartState:Boolean): CenterPopupView(mContext) {


    override fun onCreate() {
        super.onCreate()

        if(mode == ISFAILED){
            findViewById<ImageView>(R.id.img_header).setImageDrawable(mContext.resources.getDrawable(R.drawable.flash_failed))
            // An empty msg falls back to the default failure text.
            findViewById<TextView>(R.id.tv_content).text = if(CommonKt.isNotEmpty(msg)) msg else  "您不符合秒杀条件"
            findViewById<TextView>(R.id.tv_content).setTextColor(mContext.resources.getColor(R.color.flash_sale_failed))
            findViewById<TextView>(R.id.tv_btn).text = "看看谁抢到了"
            if(!isStartState){
                findViewById<RelativeLayout>(R.id.rl_btn).visibility  = View.GONE
            }

        }
        findViewById<RelativeLayout>(R.id.rl_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                CommonKt.preventTwoClick(view)
                action.invoke()
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.btn_close).setOnClickListener(object : OnOneClickListener() {
            override fun doClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun getMaxWidth(): Int {
        // Caps the width at 90% of the screen width, so 1080 px gives 972.
        return (CommonTools.getScreenWidth(mContext)*0.9).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_center_img
    }


    companion object{
        const val ISSUCCESS = 1
        const val ISFAILED =2

        fun show(mode : Int,action:()->Unit,msg: String ="",isStartState:Boolean =false){
            // Builds on whatever activity is on top when called. isStartState defaults to false,
            // so failure mode hides the button unless the caller passes true.
            val activity = ActivityUtils.getTopActivity()
            XPopup.Builder(activity)
                .asCustom(
                    ImgPopup(
                        activity,mode,action,msg,isStartState
                    )
                )
                .show()
        }
    }
}
