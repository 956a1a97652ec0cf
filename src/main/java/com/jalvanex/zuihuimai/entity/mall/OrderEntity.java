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
    }
}
