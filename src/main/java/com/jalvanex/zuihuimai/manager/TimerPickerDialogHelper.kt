/*
 * Shows a confirm popup with a custom layout for picking the clock source. Confirm sends the
 * group's checked radio id to the callback, and cancel calls onCancel. Both clear the stored
 * popup.
 */
package com.jalvanex.zuihuimai.manager

import android.app.Activity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.jalvanex.zuihuimai.R
import me.shihao.library.XRadioGroup

object TimerPickerDialogHelper {
    var baseView: ConfirmPopupView? = null
    fun show(activity: Activity, callBack: TimerPickerCallBack) {
        baseView = XPopup.Builder(activity)
                .asConfirm("悬浮时钟设置", "", "取消", "开始悬浮", {
                    // If the group is missing, onSuccess is not called.
                    baseView?.findViewById<XRadioGroup>(R.id.xRadioGroup)?.let { group ->
                        val radioId = group.checkedRadioButtonId
                        callBack.onSuccess(radioId)
                    }
                    baseView = null
                }, {
                    callBack.onCancel()
                    baseView = null
                }, false)
                .bindLayout(R.layout.float_timer_dialog)
        baseView?.show()
    }
}
