// Stand-in for the Alibaba Baichuan SDK (not served by any registry): the SDK's logger: Logcat plus a file in AlibcTradeCommon.getLogFilePath().
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

import com.alibaba.baichuan.trade.common.AlibcTradeCommon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlibcLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        File dir = new File(AlibcTradeCommon.getLogFilePath());
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try (Writer w = new FileWriter(new File(dir, "alibc_" + day + ".log"), true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // Logging must never break the caller.
        }
    }
}
