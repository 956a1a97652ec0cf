/*
 * Holds one mall address as the server sends it, plus two flags that the address list screens keep
 * for themselves. The editable parts (name, phone, email, zip, province, city, area, street and
 * address) have setters, so a form can fill a bean before AddressPost wraps it for an add or edit
 * request. Id and AddressContent have getters only, so they take a value only by reflection.
 */
package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * A shipping address of the mall account. isDefault and isSelect are screen state set by the
 * address list; the server's default is AddressResEntity.getDefaultAddressId.
 */
public class AddressBean implements Serializable {

    /**
     * Id has no setter, so a bean built in code keeps 0 here until a parsed reply fills it.
     */
    private int Id;
    private String Name;
    private String PhoneNumber;
    private String Email;
    private String ZipPostalCode;
    private String Province;
    private String City;
    private String Area;
    private String Street;
    private String Address;
    private String AddressContent;
    /**
     * Neither flag is transient, so both are written out with the rest of the bean whenever it is
     * serialized, unlike LapinMallItem's browserHistoryTime.
     */
    private boolean isDefault;
    private boolean isSelect;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getZipPostalCode() {
        return ZipPostalCode;
    }

    public void setZipPostalCode(String zipPostalCode) {
        this.ZipPostalCode = zipPostalCode;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getAddressContent() {
        return AddressContent;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The parameter can't be named default because that is a Java keyword.
     */
    public void setDefault(boolean defaultValue) {
        this.isDefault = defaultValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
