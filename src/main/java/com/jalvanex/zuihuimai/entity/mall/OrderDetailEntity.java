package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mall order with its lines, address, amounts (display strings), payment and dates.
 */
public class OrderDetailEntity implements Serializable {

    private int Id;
    private String CustomOrderNumber;
    private int OrderStatusId;
    private String OrderStatus;
    private String OrderTotal;
    private String CreatedOn;
    private int AutoCloseUnpayedMinutes;
    private int CancelRequestStatusId;
    private List<OrderProductItemBean> Items = new ArrayList<>();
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

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getCustomOrderNumber() {
        return CustomOrderNumber;
    }

    public void setCustomOrderNumber(String customOrderNumber) {
        this.CustomOrderNumber = customOrderNumber;
    }

    public int getOrderStatusId() {
        return OrderStatusId;
    }

    public void setOrderStatusId(int orderStatusId) {
        this.OrderStatusId = orderStatusId;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.OrderStatus = orderStatus;
    }

    public String getOrderTotal() {
        return OrderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.OrderTotal = orderTotal;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }

    public int getAutoCloseUnpayedMinutes() {
        return AutoCloseUnpayedMinutes;
    }

    public void setAutoCloseUnpayedMinutes(int autoCloseUnpayedMinutes) {
        this.AutoCloseUnpayedMinutes = autoCloseUnpayedMinutes;
    }

    public int getCancelRequestStatusId() {
        return CancelRequestStatusId;
    }

    public void setCancelRequestStatusId(int cancelRequestStatusId) {
        this.CancelRequestStatusId = cancelRequestStatusId;
    }

    public List<OrderProductItemBean> getItems() {
        return Items;
    }

    public void setItems(List<OrderProductItemBean> items) {
        this.Items = items;
    }

    public AddressBean getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(AddressBean shippingAddress) {
        this.ShippingAddress = shippingAddress;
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

    public void setOrderTotalDiscount(String orderTotalDiscount) {
        this.OrderTotalDiscount = orderTotalDiscount;
    }

    public String getRedeemedRewardPointsAmount() {
        return RedeemedRewardPointsAmount;
    }

    public void setRedeemedRewardPointsAmount(String redeemedRewardPointsAmount) {
        this.RedeemedRewardPointsAmount = redeemedRewardPointsAmount;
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
