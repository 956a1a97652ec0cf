// Stand-in for the Alibaba Baichuan SDK (not served by any registry): where the SDK keeps its log files (written by AlibcLogger).
package com.alibaba.baichuan.trade.common;

import java.io.File;

public class AlibcTradeCommon {
    public static String getLogFilePath() {
        return new File(System.getProperty("java.io.tmpdir"), "alibc_log").getPath();
    }
}
