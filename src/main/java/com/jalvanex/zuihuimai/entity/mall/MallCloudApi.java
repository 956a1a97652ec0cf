/*
 * Holds nothing but strings. Each private field takes its value by reflection when the config is
 * parsed, and the matching getter hands that value back unchanged. There are no setters, so an
 * instance can't be patched in code; a different address needs a different config.
 */
package com.jalvanex.zuihuimai.entity.mall;

/**
 * The in-app mall's service addresses, one field per call, read by Gson from the mall config
 * (MallConfigManager: the cached or downloaded config, else assets Json/MallConfig.json). The
 * JSON keys are the field names. A getter returns null for an address the config lacks.
 */
public class MallCloudApi {

    /**
     * Renaming or retyping a field changes the key it is read from, so its getter would return
     * null for a config that still uses the old key.
     */
    private String addproducttocartfromdetail;
    private String addressadd;
    private String addressdelete;
    private String addressedit;
    private String area;
    private String cartCount;
    private String checkout;
    private String city;
    private String customeraddresses;
    private String discountget;
    private String discountreceive;
    private String exchange;
    private String favoriteadd;
    private String favoritedel;
    private String getaftersales;
    private String getcancelrequestreasons;
    private String gethomepagecontent;
    private String getorderlist;
    private String getproductextrainfo;
    private String getreturnrequest;
    private String getreturnrequestdetail;
    private String homepageproducts;
    private String ordercancel;
    private String ordercancelpaid;
    private String orderconfirm;
    private String orderdelayautoconfirm;
    private String orderdetails;
    private String orderpay;
    private String orderplace;
    private String orderprepay;
    private String placereturnrequest;
    private String productdetail;
    private String productdetailsattributechange;
    private String province;
    private String reorder;
    private String shoppingcart;
    private String shoppingcartgetpice;
    private String street;
    private String updateshoppingcart;
    private String uploadpicture;

    /**
     * Getters do no trimming, no checking and no joining with a base address, so callers get
     * exactly the text the config held.
     */
    public String getAddproducttocartfromdetail() {
        return addproducttocartfromdetail;
    }

    public String getAddressadd() {
        return addressadd;
    }

    public String getAddressdelete() {
        return addressdelete;
    }

    public String getAddressedit() {
        return addressedit;
    }

    public String getArea() {
        return area;
    }

    /**
     * cartCount is the one camel-cased field. Its key must be written cartCount with that exact
     * case, because keys are matched to field names exactly.
     */
    public String getCartCount() {
        return cartCount;
    }

    public String getCheckout() {
        return checkout;
    }

    /**
     * Fields whose names already start with get keep that prefix in their getter, as
     * getGetorderlist does for getorderlist.
     */
    public String getGetorderlist() {
        return getorderlist;
    }

    public String getCity() {
        return city;
    }

    public String getCustomeraddresses() {
        return customeraddresses;
    }

    public String getDiscountget() {
        return discountget;
    }

    public String getDiscountreceive() {
        return discountreceive;
    }

    public String getExchange() {
        return exchange;
    }

    public String getFavoriteadd() {
        return favoriteadd;
    }

    public String getFavoritedel() {
        return favoritedel;
    }

    public String getGetaftersales() {
        return getaftersales;
    }

    public String getGetcancelrequestreasons() {
        return getcancelrequestreasons;
    }

    public String getGethomepagecontent() {
        return gethomepagecontent;
    }

    public String getGetproductextrainfo() {
        return getproductextrainfo;
    }

    public String getGetreturnrequest() {
        return getreturnrequest;
    }

    public String getGetreturnrequestdetail() {
        return getreturnrequestdetail;
    }

    public String getHomepageproducts() {
        return homepageproducts;
    }

    public String getOrdercancel() {
        return ordercancel;
    }

    public String getOrdercancelpaid() {
        return ordercancelpaid;
    }

    public String getOrderconfirm() {
        return orderconfirm;
    }

    public String getOrderdelayautoconfirm() {
        return orderdelayautoconfirm;
    }

    public String getOrderdetails() {
        return orderdetails;
    }

    public String getOrderpay() {
        return orderpay;
    }

    public String getOrderplace() {
        return orderplace;
    }

    public String getOrderprepay() {
        return orderprepay;
    }

    public String getPlacereturnrequest() {
        return placereturnrequest;
    }

    public String getProductdetail() {
        return productdetail;
    }

    public String getProductdetailsattributechange() {
        return productdetailsattributechange;
    }

    public String getProvince() {
        return province;
    }

    public String getReorder() {
        return reorder;
    }

    public String getShoppingcart() {
        return shoppingcart;
    }

    /**
     * The config must spell this key shoppingcartgetpice, exactly as the field does. A key spelled
     * any other way is ignored, and this getter then returns null.
     */
    public String getShoppingcartgetpice() {
        return shoppingcartgetpice;
    }

    public String getStreet() {
        return street;
    }

    public String getUpdateshoppingcart() {
        return updateshoppingcart;
    }

    /**
     * uploadpicture is only an address string like the rest; nothing here says how a picture is
     * sent to it.
     */
    public String getUploadpicture() {
        return uploadpicture;
    }
}
