/*
 * Read-only record of an invited user's registration and order: identity, avatar, register time,
 * order status with its color, price and reward. There are no setters, so the package-private
 * fields can only be set from this package or by reflective filling.
 */
package com.jalvanex.zuihuimai.entity;

public class RecordEntity {


    /**
     * UserID : 0
     * NickName :
     * Avatar : (image url)
     * RegisterTime : 2017-07-04
     * OrderStatus : 已失效
     * OrderColor : #CCC
     * OrderPrice : 0.0
     * OrderReward : 0元
     */

    int UserID;
    float OrderPrice;
    String NickName;
    String Avatar;
    String RegisterTime;
    String OrderStatus;
    String OrderColor;
    String OrderReward;

    public String getAvatar() {
        return Avatar;
    }

    public int getUserID() {
        return UserID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public String getOrderColor() {
        return OrderColor;
    }

    public float getOrderPrice() {
        return OrderPrice;
    }

    public String getOrderReward() {
        return OrderReward;
    }
}
