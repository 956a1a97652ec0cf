/*
 * Describes one product line of the cart or of a checkout through getters only, so nothing in this
 * class changes a line's state.
 */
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
    /**
     * The unit price is a display string, not a number, so it can't be added or multiplied without
     * parsing.
     */
    private String UnitPriceStr;
    private int Quantity;
    /**
     * Min and max give the quantity range for this line and sit beside Quantity as plain ints.
     */
    private int MinProductQuantity;
    private int MaxProductQuantity;
    private boolean NotReturnable;
    /**
     * Starts as an empty list, so a line built without a Warnings value reports none rather than
     * null.
     */
    private List<String> Warnings = new ArrayList<>();

    public int getId() {
        return Id;
    }

    public int getProductId() {
        return ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public String getAttributeInfo() {
        return AttributeInfo;
    }

    public String getUnitPriceStr() {
        return UnitPriceStr;
    }

    public int getQuantity() {
        return Quantity;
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

    public List<String> getWarnings() {
        return Warnings;
    }
}
