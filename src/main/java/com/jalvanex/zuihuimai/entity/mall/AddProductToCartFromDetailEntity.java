package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of an add-to-cart request from the product page (Gson to JSON). ProductAttributes starts
 * empty and holds one entry per attribute the buyer must choose.
 */
public class AddProductToCartFromDetailEntity implements Serializable {

    private int ProductId;
    private int Quantity;
    private boolean BuyNow;
    private List<ProductAttributesBean> ProductAttributes = new ArrayList<>();

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    public void setBuyNow(boolean buyNow) {
        this.BuyNow = buyNow;
    }

    public List<ProductAttributesBean> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<ProductAttributesBean> productAttributes) {
        this.ProductAttributes = productAttributes;
    }
}
