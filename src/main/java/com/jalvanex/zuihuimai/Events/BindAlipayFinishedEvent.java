/*
 * Carries an ITHomeResultEntity plus the alipay and alipayName strings passed with it. The
 * constructor sets all three public fields, and they stay writable afterwards.
 */
package com.jalvanex.zuihuimai.Events;

import com.jalvanex.zuihuimai.entity.ITHomeResultEntity;

public class BindAlipayFinishedEvent {
    public ITHomeResultEntity entity;
    public String alipay;
    public String alipayName;

    public BindAlipayFinishedEvent(ITHomeResultEntity entity, String alipay, String alipayName) {
        this.entity = entity;
        this.alipay = alipay;
        this.alipayName = alipayName;
    }
}
