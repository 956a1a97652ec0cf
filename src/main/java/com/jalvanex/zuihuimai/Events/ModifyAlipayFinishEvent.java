/*
 * Carries the alipay and alipayName strings in public fields set by the constructor.
 */
package com.jalvanex.zuihuimai.Events;

public class ModifyAlipayFinishEvent {
    public ModifyAlipayFinishEvent(String alipay, String alipayName) {
        this.alipay = alipay;
        this.alipayName = alipayName;
    }

    public String alipay;
    public String alipayName;
}
