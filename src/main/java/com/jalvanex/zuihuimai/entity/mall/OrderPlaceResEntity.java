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

    public List<PaymentMethodsBean> getPaymentMethods() {
        return PaymentMethods;
    }

    public int getAutoCloseUnpayedMinutes() {
        return AutoCloseUnpayedMinutes;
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

        public String getFriendlyName() {
            return FriendlyName;
        }

        public String getIcon() {
            return Icon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
