package com.jalvanex.zuihuimai.entity;

/**
 * One row of the top-right popup menu: a drawable id (negative for none) and a label.
 */
public class MenuEntity {

    private int icon;
    private String name;

    public MenuEntity(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
