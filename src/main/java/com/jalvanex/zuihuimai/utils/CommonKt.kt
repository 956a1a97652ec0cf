package com.jalvanex.zuihuimai.utils

import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * Small helpers shared by Java (CommonKt.INSTANCE.x(..)) and Kotlin (CommonKt.x(..), or the
 * imported members, some of them as extensions: "text".showToast(), view.preventTwoClick()).
 */
object CommonKt {

    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** A short toast with the application context; callable from any thread; empty text shows nothing. */
    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmName("showToastOf")
    fun String?.showToast() = showToast(this)

    /** Disables the view for time ms so that a second tap does nothing. */
    fun preventTwoClick(view: View?, time: Long = 1000L) {
        if (view == null) return
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, time)
    }

    @JvmName("preventTwoClickOf")
    fun View.preventTwoClick(time: Long = 1000L) = preventTwoClick(this, time)

    /** Puts text on the clipboard. */
    fun copyText(text: String?) {
        CommonTools.clipText(Utils.getApp(), text ?: "")
    }

    fun performHapticFeedback(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
