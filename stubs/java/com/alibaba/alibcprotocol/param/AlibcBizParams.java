// Stand-in for the Alibaba Baichuan SDK (not served by any registry): business parameters of a trade page.
package com.alibaba.alibcprotocol.param;

import java.util.Map;

public class AlibcBizParams {
    private String id;
    private Map<String, String> extParams;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }
}
