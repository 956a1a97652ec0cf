package com.jalvanex.zuihuimai.entity;

/**
 * The mall server's JD Pay parameters for one order, handed to the JD Pay SDK's author call.
 */
public class JdPayPostEntity {

    private String OrderId;
    private String Merchant;
    private String SignData;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getMerchant() {
        return Merchant;
    }

    public String getSignData() {
        return SignData;
    }
}
