/*
 * Describes one coupon for the coupon lists and the checkout pickers. Every field except checked
 * is private with no setter, so only reflective reading of a reply fills them.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * A mall coupon. checked is screen state of the coupon pickers.
 */
public class DiscountBean implements Serializable {

    private int Id;
    private String Name;
    private String ShortName;
    private String Description;
    /**
     * A double, unlike the display strings beside it, so it can feed sums, with the usual
     * floating-point rounding.
     */
    private double DiscountAmount;
    private String RequireStr;
    private String ValidTimeStr;
    private int DiscountLimitationId;
    private int CustomerReceivedCount;
    private int LimitationTimesPerCustomer;
    /**
     * checked is not transient, so it travels with the bean when the bean is serialized. A fresh
     * bean starts unchecked.
     */
    private boolean checked;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getDescription() {
        return Description;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public String getRequireStr() {
        return RequireStr;
    }

    public String getValidTimeStr() {
        return ValidTimeStr;
    }

    public int getDiscountLimitationId() {
        return DiscountLimitationId;
    }

    public int getCustomerReceivedCount() {
        return CustomerReceivedCount;
    }

    public int getLimitationTimesPerCustomer() {
        return LimitationTimesPerCustomer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
