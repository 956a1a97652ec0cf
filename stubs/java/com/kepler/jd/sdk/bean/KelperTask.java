// Stand-in for the JD Kepler SDK (com.kepler.jd, not served by any registry): a pending open, which the user can cancel.
package com.kepler.jd.sdk.bean;

public class KelperTask {
    private volatile boolean cancel;

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
