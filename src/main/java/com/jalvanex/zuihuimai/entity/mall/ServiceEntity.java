package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An after-sale case of the customer: Type 1 is a refund (order cancel request) shown with its
 * order number, 2 a return shown with its own number.
 */
public class ServiceEntity implements Serializable {

    private int Id;
    private int OrderId;
    private String CustomOrderNumber;
    private String CustomNumber;
    private int Type;
    private String OrderCancelRequestStatus;
    private int OrderCancelRequestStatusId;
    private String ReturnRequestStatus;
    private int ReturnRequestStatusId;
    private List<OrderProductItemBean> Items = new ArrayList<>();

    public int getId() {
        return Id;
    }

    public int getOrderId() {
        return OrderId;
    }

    public String getCustomOrderNumber() {
        return CustomOrderNumber;
    }

    public String getCustomNumber() {
        return CustomNumber;
    }

    public int getType() {
        return Type;
    }

    public String getOrderCancelRequestStatus() {
        return OrderCancelRequestStatus;
    }

    public int getOrderCancelRequestStatusId() {
        return OrderCancelRequestStatusId;
    }

    public String getReturnRequestStatus() {
        return ReturnRequestStatus;
    }

    public int getReturnRequestStatusId() {
        return ReturnRequestStatusId;
    }

    public List<OrderProductItemBean> getItems() {
        return Items;
    }
}
