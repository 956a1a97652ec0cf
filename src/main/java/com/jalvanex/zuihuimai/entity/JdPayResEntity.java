package com.jalvanex.zuihuimai.entity;

/**
 * The JD Pay SDK's result JSON (extra "jdpay_Result"). payStatus is JDP_PAY_SUCCESS,
 * JDP_PAY_CANCEL or a failure status.
 */
public class JdPayResEntity {

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }
}
