package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * Body of an address add or edit request: the address and whether it becomes the default.
 */
public class AddressPost implements Serializable {

    private AddressBean Address;
    private boolean IsDefault;

    public AddressPost(AddressBean address, boolean isDefault) {
        this.Address = address;
        this.IsDefault = isDefault;
    }
}
