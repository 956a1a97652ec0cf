package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * One province, city, area or street of the address picker: its code (the parent code of the
 * next level) and its name.
 */
public class AddressCodeEntity implements Serializable {

    private String Code;
    private String Name;

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }
}
