package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of an attribute-change request: the product and the chosen attributes.
 */
public class MallDetailAttrChangeEntity implements Serializable {

    private int ProductId;
    private List<ProductAttributesBean> ProductAttributes = new ArrayList<>();

    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public List<ProductAttributesBean> getProductAttributes() {
        return ProductAttributes;
    }
}
