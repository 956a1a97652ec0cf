/*
 * Exposes a name and index read-only; nothing here assigns them, so new instances report null and
 * 0.
 */
package com.jalvanex.zuihuimai.entity;

public class CommonTabEntity {

    private String name;
    private int index;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
