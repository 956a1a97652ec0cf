/*
 * Copies every file in the trade SDK's log directory into the external pictures directory under
 * the same name, creating that directory first if it is missing.
 */
package com.jalvanex.zuihuimai.helper

import com.alibaba.baichuan.trade.common.AlibcTradeCommon
import com.jalvanex.zuihuimai.utils.CommonTools
import com.jalvanex.zuihuimai.utils.ImageUtil

import java.io.File

object BaiChuanLogHelper {
    /**
     * 将百川日志复制到图片目录
     */
    fun uploadLog() {
        val logFilePath = AlibcTradeCommon.getLogFilePath()
        val fileDir = File(logFilePath)
        // A missing or unreadable log directory yields null, so nothing is copied.
        val filenames = fileDir.listFiles() ?: return

        val path = ImageUtil.getExternalPicturesImagePath()
        val save = File(path)
        if (!save.exists()) {
            save.mkdirs()
        }
        for (filename in filenames) {
            val file = File(path, filename.name)
            CommonTools.copyFile(filename, file)
        }
    }
}
