/*
 * Carries everything the product page shows: pictures, description, prices, shipping, stock, buy
 * state, the attributes to choose and the specification sheet. Only ProductAttributes has a
 * setter, so the page can swap in its own attribute list while everything else stays as parsed.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mall product's detail page. ManageInventoryMethod 0 means stock is not tracked.
 */
public class MallProductDetailEntity implements Serializable {

    private int Id;
    private String Name;
    private String FullDescription;
    private String DefaultPictureUrl;
    /**
     * PictureUrls has no initial value, so a reply without it leaves null. DefaultPictureUrl is a
     * separate, single address.
     */
    private List<String> PictureUrls;
    private String ShareUrl;
    /**
     * This ProductPriceBean is nested in this class and is a different type from
     * LapinMallItem.ProductPriceBean. Both hold the same two strings, but one can't be assigned to
     * the other.
     */
    private ProductPriceBean ProductPrice;
    /**
     * IsFreeShipping is a flag and ShippingFeeStr is a display string; nothing here keeps the two
     * consistent.
     */
    private boolean IsFreeShipping;
    private String ShippingFeeStr;
    private int ManageInventoryMethod;
    /**
     * Read this count together with ManageInventoryMethod. A product whose stock is not tracked
     * still carries an int here, which is 0 if the reply omits it.
     */
    private int TotalStockQuantity;
    private AddToCartBean AddToCart;
    /**
     * Starts empty, so a product with no choices yields an empty list rather than null, unless
     * setProductAttributes is given null.
     */
    private List<ProductAttributesBean> ProductAttributes = new ArrayList<>();
    /**
     * ProductSpecifications has no initial value and may be null.
     */
    private List<ProductSpecificationsBean> ProductSpecifications;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getFullDescription() {
        return FullDescription;
    }

    public String getDefaultPictureUrl() {
        return DefaultPictureUrl;
    }

    public List<String> getPictureUrls() {
        return PictureUrls;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public ProductPriceBean getProductPrice() {
        return ProductPrice;
    }

    public boolean isIsFreeShipping() {
        return IsFreeShipping;
    }

    public String getShippingFeeStr() {
        return ShippingFeeStr;
    }

    public int getManageInventoryMethod() {
        return ManageInventoryMethod;
    }

    public int getTotalStockQuantity() {
        return TotalStockQuantity;
    }

    public AddToCartBean getAddToCart() {
        return AddToCart;
    }

    public List<ProductAttributesBean> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<ProductAttributesBean> productAttributes) {
        this.ProductAttributes = productAttributes;
    }

    public List<ProductSpecificationsBean> getProductSpecifications() {
        return ProductSpecifications;
    }

    /**
     * Display prices, already formatted by the server.
     */
    public static class ProductPriceBean implements Serializable {

        private String Price;
        private String OldPrice;

        public String getPrice() {
            return Price;
        }

        public String getOldPrice() {
            return OldPrice;
        }
    }

    /**
     * Buy state: off sale (DisableBuyButton) or pre-sale with its start time.
     */
    public static class AddToCartBean implements Serializable {

        private boolean DisableBuyButton;
        private boolean AvailableForPreOrder;
        /**
         * The pre-order start comes as text, not a date, so the reader has to parse it.
         */
        private String PreOrderAvailabilityStartDateTime;

        public boolean isDisableBuyButton() {
            return DisableBuyButton;
        }

        public boolean isAvailableForPreOrder() {
            return AvailableForPreOrder;
        }

        public String getPreOrderAvailabilityStartDateTime() {
            return PreOrderAvailabilityStartDateTime;
        }
    }

    /**
     * An attribute the buyer chooses (AttributeControlType 2 is a required choice) and its values.
     */
    public static class ProductAttributesBean implements Serializable {

        private int Id;
        private String Name;
        private int AttributeControlType;
        /**
         * Values starts empty, so an attribute sent without values offers nothing to pick.
         */
        private List<ValuesBean> Values = new ArrayList<>();

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public int getAttributeControlType() {
            return AttributeControlType;
        }

        public List<ValuesBean> getValues() {
            return Values;
        }

        public static class ValuesBean implements Serializable {

            /**
             * This is the value's own Id, separate from the attribute's Id above.
             */
            private int Id;
            private String Name;

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }
        }
    }

    /**
     * One line of the specification sheet.
     */
    public static class ProductSpecificationsBean implements Serializable {

        private String SpecificationAttributeName;
        /**
         * ValueRaw is the value exactly as the server sent it, always a string whatever the
         * specification.
         */
        private String ValueRaw;

        public String getSpecificationAttributeName() {
            return SpecificationAttributeName;
        }

        public String getValueRaw() {
            return ValueRaw;
        }
    }
}
