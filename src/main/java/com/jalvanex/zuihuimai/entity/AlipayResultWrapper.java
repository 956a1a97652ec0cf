/*
 * Pairs a PayResult with a fixed payment-company tag, "zhifubao".
 */
package com.jalvanex.zuihuimai.entity;

import com.jalvanex.zuihuimai.manager.PayResult;

public class AlipayResultWrapper {
    PayResult apppayresult;
    String paycompany="zhifubao";

    public AlipayResultWrapper(PayResult apppayresult) {
        this.apppayresult = apppayresult;
    }
}
