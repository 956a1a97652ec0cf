// Stand-in for the Alibaba Baichuan SDK (not served by any registry): affiliate (taoke) parameters.
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {
    public String pid;
    public String relationId;

    public AlibcTaokeParams(String pid) {
        this.pid = pid;
    }
}
