package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One chosen product attribute in a cart or attribute-change request.
 */
public class ProductAttributesBean implements Serializable {

    private int AttributeId;
    private String AttributeName;
    private List<AttributeValueBean> AttributeValue = new ArrayList<>();

    public int getAttributeId() {
        return AttributeId;
    }

    public void setAttributeId(int attributeId) {
        this.AttributeId = attributeId;
    }

    public String getAttributeName() {
        return AttributeName;
    }

    public void setAttributeName(String attributeName) {
        this.AttributeName = attributeName;
    }

    public List<AttributeValueBean> getAttributeValue() {
        return AttributeValue;
    }

    public void setAttributeValue(List<AttributeValueBean> attributeValue) {
        this.AttributeValue = attributeValue;
    }

    /**
     * The chosen value. AttributeValueId stays -1 (and the name "") until the buyer picks
     * one, the same state the attribute sheet sets when a value is deselected.
     */
    public static class AttributeValueBean implements Serializable {

        private int AttributeValueId = -1;
        private String AttributeValueName = "";

        public int getAttributeValueId() {
            return AttributeValueId;
        }

        public void setAttributeValueId(int attributeValueId) {
            this.AttributeValueId = attributeValueId;
        }

        public String getAttributeValueName() {
            return AttributeValueName;
        }

        public void setAttributeValueName(String attributeValueName) {
            this.AttributeValueName = attributeValueName;
        }
    }
}
