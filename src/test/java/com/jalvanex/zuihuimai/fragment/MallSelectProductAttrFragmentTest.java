/*
 * Builds a cart entity with two attributes of one value each and checks the tip that getAttrTip
 * produces. When every value has an id, the tip lists the chosen value names. Once a value's id is
 * -1 or 0, the tip names only the attributes still open.
 */
package com.jalvanex.zuihuimai.fragment;

import com.jalvanex.zuihuimai.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ProductAttributesBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The attribute tip decides whether the sheet asks the server for the chosen values' price. */
public class MallSelectProductAttrFragmentTest {

    /**
     * One attribute holding a single value, so a test can unset a choice by changing that value's
     * id.
     */
    private static ProductAttributesBean attr(String name, int valueId, String valueName) {
        ProductAttributesBean a = new ProductAttributesBean();
        a.setAttributeName(name);
        ProductAttributesBean.AttributeValueBean v = new ProductAttributesBean.AttributeValueBean();
        v.setAttributeValueId(valueId);
        v.setAttributeValueName(valueName);
        a.getAttributeValue().add(v);
        return a;
    }

    @Test
    public void tipListsChosenValuesOrTheAttributesStillOpen() {
        AddProductToCartFromDetailEntity cart = new AddProductToCartFromDetailEntity();
        cart.getProductAttributes().add(attr("颜色", 112, "黑色"));
        cart.getProductAttributes().add(attr("尺码", 7, "L"));
        // Each chosen value is quoted and followed by a space, which is why the tip ends with a
        // space.
        assertEquals("已选:\"黑色\" \"L\" ", MallSelectProductAttrFragment.getAttrTip(cart));

        cart.getProductAttributes().get(1).getAttributeValue().get(0).setAttributeValueId(-1);
        // With the size value's id at -1, only that attribute is listed as still to choose.
        assertEquals("选择 尺码", MallSelectProductAttrFragment.getAttrTip(cart));

        cart.getProductAttributes().get(0).getAttributeValue().get(0).setAttributeValueId(0);
        // An id of 0 also counts as unchosen, and open attribute names are joined with 、 in the
        // cart's order.
        assertEquals("选择 颜色、尺码", MallSelectProductAttrFragment.getAttrTip(cart));
    }
}
