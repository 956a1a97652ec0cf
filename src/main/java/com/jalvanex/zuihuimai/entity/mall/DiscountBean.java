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
    private double DiscountAmount;
    private String RequireStr;
    private String ValidTimeStr;
    private int DiscountLimitationId;
    private int CustomerReceivedCount;
    private int LimitationTimesPerCustomer;
    private boolean checked;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        this.ShortName = shortName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public String getRequireStr() {
        return RequireStr;
    }

    public void setRequireStr(String requireStr) {
        this.RequireStr = requireStr;
    }

    public String getValidTimeStr() {
        return ValidTimeStr;
    }

    public void setValidTimeStr(String validTimeStr) {
        this.ValidTimeStr = validTimeStr;
    }

    public int getDiscountLimitationId() {
        return DiscountLimitationId;
    }

    public void setDiscountLimitationId(int discountLimitationId) {
        this.DiscountLimitationId = discountLimitationId;
    }

    public int getCustomerReceivedCount() {
        return CustomerReceivedCount;
    }

    public void setCustomerReceivedCount(int customerReceivedCount) {
        this.CustomerReceivedCount = customerReceivedCount;
    }

    public int getLimitationTimesPerCustomer() {
        return LimitationTimesPerCustomer;
    }

    public void setLimitationTimesPerCustomer(int limitationTimesPerCustomer) {
        this.LimitationTimesPerCustomer = limitationTimesPerCustomer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
