// Stand-in for the Alibaba Baichuan SDK (not served by any registry): how a page is opened.
package com.alibaba.alibcprotocol.param;

public enum OpenType {
    Auto, Native
}
