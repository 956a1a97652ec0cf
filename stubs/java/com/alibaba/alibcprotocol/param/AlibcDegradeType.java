// Stand-in for the Alibaba Baichuan SDK (not served by any registry): what happens when the Taobao app cannot open the page.
package com.alibaba.alibcprotocol.param;

public enum AlibcDegradeType {
    NONE, H5, Download
}
