/*
 * Describes one uploaded order with an order id, a state and the product names. The accessors
 * getOrderid and getName map to tmallorderid and productname rather than to fields of matching
 * names.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.List;

/**
 * 上传淘宝的订单信息
 */

public class Order {

    String tmallorderid;//订单号

    String orderstate;//状态

    List<String> productname;//产品

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getOrderid() {
        return tmallorderid;
    }

    public void setOrderid(String orderid) {
        this.tmallorderid = orderid;
    }

    public List<String> getName() {
        return productname;
    }

    public void setName(List<String> name) {
        this.productname = name;
    }


}
