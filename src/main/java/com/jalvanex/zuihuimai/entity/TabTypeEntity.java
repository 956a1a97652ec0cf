package com.jalvanex.zuihuimai.entity;

/**
 * One mall tab (product type list): its type value (see AppTabHelper.TabType) and its title.
 */
public class TabTypeEntity {

    private int Type;
    private String Name;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
