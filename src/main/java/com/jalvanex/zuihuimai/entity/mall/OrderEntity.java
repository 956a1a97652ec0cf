package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the customer's orders.
 */
public class OrderEntity implements Serializable {

    private List<OrdersBean> Orders = new ArrayList<>();

    public List<OrdersBean> getOrders() {
        return Orders;
    }

    /**
     * One order of the list.
     */
    public static class OrdersBean implements Serializable {

        private int Id;
        private String CustomOrderNumber;
        private int OrderStatusId;
        private String OrderStatus;
        private String OrderTotal;
        private String CreatedOn;
        private int AutoCloseUnpayedMinutes;
        private int CancelRequestStatusId;
        private List<OrderProductItemBean> Items = new ArrayList<>();

        public int getId() {
            return Id;
        }

        public String getCustomOrderNumber() {
            return CustomOrderNumber;
        }

        public int getOrderStatusId() {
            return OrderStatusId;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public String getOrderTotal() {
            return OrderTotal;
        }

        public String getCreatedOn() {
            return CreatedOn;
        }

        public int getAutoCloseUnpayedMinutes() {
            return AutoCloseUnpayedMinutes;
        }

        public int getCancelRequestStatusId() {
            return CancelRequestStatusId;
        }

        public List<OrderProductItemBean> getItems() {
            return Items;
        }
    }
}
