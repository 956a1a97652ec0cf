/*
 * Decides how a WebView SSL error is handled, taking the URL as a string. Both methods parse it
 * and cancel the load for URIs matching UrlTools.isJalvanexUri. handleProcessWeb instead shows a
 * dialog for other hosts, whose buttons resolve the handler through the two click listeners.
 */
package com.jalvanex.zuihuimai.helper

import android.app.Activity
import android.net.Uri
import android.webkit.SslErrorHandler

import com.blankj.utilcode.util.ActivityUtils
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.UrlTools

object SSLHelper {
    fun handleProcess(mActivity: Activity?, error: String, handler: SslErrorHandler?) {
        try {
            // Any exception here, such as a failure from parsing or building the dialog, is
            // swallowed and leaves the handler unresolved.
            val uri = Uri.parse(error)
            if (UrlTools.isJalvanexUri(uri)) {
                if (handler != null) {
                    handler.cancel()
                }
            } else {
                // Both branches cancel, so the URI check does not change the outcome in this
                // method.
                handler?.cancel()
            }
        } catch (ignored: Exception) {
        }
    }

    fun handleProcessWeb(mActivity: Activity?, error: String, handler: SslErrorHandler?) {
        try {
            val uri = Uri.parse(error)
            if (UrlTools.isJalvanexUri(uri)) {
                if (handler != null) {
                    handler.cancel()
                }
            } else {
                // With no Activity passed, the dialog attaches to the current top activity.
                val builder = CommonTools.getCommonAlertDialogBuilder(mActivity ?: ActivityUtils.getTopActivity())
                // The message embeds uri.host, which is null for strings without an authority.
                builder.setMessage("\u7f51\u7ad9(" + uri.host + ")\u7684SSL\u8bc1\u4e66\u53ef\u80fd\u5b58\u5728\u95ee\u9898\uff0c\u662f\u5426\u7ee7\u7eed\uff1f")
                builder.setPositiveButton("\u5ffd\u7565\u5e76\u7ee7\u7eed", SslProceedClickListener(handler))
                builder.setNegativeButton("\u505c\u6b62\u5e76\u9000\u51fa", SslCancelClickListener(handler))
                builder.create().show()
            }
        } catch (ignored: Exception) {
        }

    }
}
