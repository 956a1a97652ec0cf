/*
 * Read-only holder for four ints, La, Bula, Ladupercent (read through getLaduPercent) and
 * LaduType, with no setters.
 */
package com.jalvanex.zuihuimai.entity;

public class VoteLaduEntity {

    private int La;
    private int Bula;
    private int Ladupercent;
    private int LaduType;

    public int getLa() {
        return La;
    }

    public int getBula() {
        return Bula;
    }

    public int getLaduPercent() {
        return Ladupercent;
    }

    public int getLaduType() {
        return LaduType;
    }
}
