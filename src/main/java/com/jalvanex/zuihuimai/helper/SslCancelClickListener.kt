/*
 * Dialog button listener that cancels the pending SSL load. It does nothing when no handler was
 * supplied.
 */
package com.jalvanex.zuihuimai.helper

import android.content.DialogInterface
import android.webkit.SslErrorHandler

class SslCancelClickListener(private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        if (handler != null) {
            handler.cancel()
        }
    }
}
