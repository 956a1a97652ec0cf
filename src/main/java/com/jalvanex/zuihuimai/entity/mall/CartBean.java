package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cart line (also an order line at checkout). Warnings lists why it can't be bought now;
 * a line with warnings can't be checked.
 */
public class CartBean implements Serializable {

    private int Id;
    private int ProductId;
    private String ProductName;
    private String PictureUrl;
    private String AttributeInfo;
    private String UnitPriceStr;
    private int Quantity;
    private int MinProductQuantity;
    private int MaxProductQuantity;
    private boolean NotReturnable;
    private List<String> Warnings = new ArrayList<>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.PictureUrl = pictureUrl;
    }

    public String getAttributeInfo() {
        return AttributeInfo;
    }

    public void setAttributeInfo(String attributeInfo) {
        this.AttributeInfo = attributeInfo;
    }

    public String getUnitPriceStr() {
        return UnitPriceStr;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    public int getMinProductQuantity() {
        return MinProductQuantity;
    }

    public int getMaxProductQuantity() {
        return MaxProductQuantity;
    }

    public boolean isNotReturnable() {
        return NotReturnable;
    }

    public void setNotReturnable(boolean notReturnable) {
        this.NotReturnable = notReturnable;
    }

    public List<String> getWarnings() {
        return Warnings;
    }
}
