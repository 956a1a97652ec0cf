// Stand-in for the Alibaba Baichuan SDK (not served by any registry): how a trade page is shown.
package com.alibaba.alibcprotocol.param;

public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType;
    private String backUrl;
    private AlibcDegradeType degradeType = AlibcDegradeType.NONE;

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setDegradeType(AlibcDegradeType degradeType) {
        this.degradeType = degradeType;
    }
}
