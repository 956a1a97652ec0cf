package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's address book: the addresses and the id of the default one.
 */
public class AddressResEntity implements Serializable {

    private int DefaultAddressId;
    private List<AddressBean> Addresses;

    public int getDefaultAddressId() {
        return DefaultAddressId;
    }

    public List<AddressBean> getAddresses() {
        return Addresses;
    }
}
