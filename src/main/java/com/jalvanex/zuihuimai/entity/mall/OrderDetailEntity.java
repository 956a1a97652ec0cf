package com.jalvanex.zuihuimai.entity.mall;

/**
 * A mall order as the list has it (OrdersBean), with its address, amounts (display strings), payment and dates.
 */
public class OrderDetailEntity extends OrderEntity.OrdersBean {

    private AddressBean ShippingAddress;
    private String CustomerNote;
    private String OrderSubtotal;
    private String OrderTotalDiscount;
    private String RedeemedRewardPointsAmount;
    private String OrderShipping;
    private String OrderRefundedAmout;
    private int PaymentMethodStatusId;
    private String PaymentMethod;
    private String PaymentMethodPictureUrl;
    private String PaidDate;
    private String ShippedTime;
    private String ConfirmTime;

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }

    public String getCustomerNote() {
        return CustomerNote;
    }

    public String getOrderSubtotal() {
        return OrderSubtotal;
    }

    public String getOrderTotalDiscount() {
        return OrderTotalDiscount;
    }

    public String getRedeemedRewardPointsAmount() {
        return RedeemedRewardPointsAmount;
    }

    public String getOrderShipping() {
        return OrderShipping;
    }

    public String getOrderRefundedAmout() {
        return OrderRefundedAmout;
    }

    public int getPaymentMethodStatusId() {
        return PaymentMethodStatusId;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public String getPaymentMethodPictureUrl() {
        return PaymentMethodPictureUrl;
    }

    public String getPaidDate() {
        return PaidDate;
    }

    public String getShippedTime() {
        return ShippedTime;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }
}
