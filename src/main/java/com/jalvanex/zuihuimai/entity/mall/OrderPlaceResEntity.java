package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * A placed (or to-be-paid) order with the payment methods it can be paid by.
 */
public class OrderPlaceResEntity implements Serializable {

    private OrderDetailEntity OrderDetails;
    private List<PaymentMethodsBean> PaymentMethods;
    private int AutoCloseUnpayedMinutes;

    public OrderDetailEntity getOrderDetails() {
        return OrderDetails;
    }

    public void setOrderDetails(OrderDetailEntity orderDetails) {
        this.OrderDetails = orderDetails;
    }

    public List<PaymentMethodsBean> getPaymentMethods() {
        return PaymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethodsBean> paymentMethods) {
        this.PaymentMethods = paymentMethods;
    }

    public int getAutoCloseUnpayedMinutes() {
        return AutoCloseUnpayedMinutes;
    }

    public void setAutoCloseUnpayedMinutes(int autoCloseUnpayedMinutes) {
        this.AutoCloseUnpayedMinutes = autoCloseUnpayedMinutes;
    }

    /**
     * A payment method; SystemName is WechatPay, Alipay, JdPay, ... checked is screen state.
     */
    public static class PaymentMethodsBean implements Serializable {

        private String SystemName;
        private String FriendlyName;
        private String Icon;
        private boolean checked;

        public String getSystemName() {
            return SystemName;
        }

        public void setSystemName(String systemName) {
            this.SystemName = systemName;
        }

        public String getFriendlyName() {
            return FriendlyName;
        }

        public void setFriendlyName(String friendlyName) {
            this.FriendlyName = friendlyName;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            this.Icon = icon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
