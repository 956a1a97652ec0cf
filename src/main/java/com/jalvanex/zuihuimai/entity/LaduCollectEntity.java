/*
 * Mutable holder of integer values for one product, keyed by productid, with a plain getter and
 * setter for each field. No method computes or checks anything, so Ladupercent and Total are
 * stored exactly as given and are never derived from La or Bula. A setter that changes one field
 * leaves all the others as they were, and a value never set reads as 0.
 */
package com.jalvanex.zuihuimai.entity;

public class LaduCollectEntity {
    private int productid;
    private int La;
    private int Bula;
    private int LaduType;
    private int Ladupercent;
    private int Total;

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public void setLa(int la) {
        La = la;
    }

    public void setBula(int bula) {
        Bula = bula;
    }

    public void setLaduType(int laduType) {
        LaduType = laduType;
    }

    public void setLadupercent(int ladupercent) {
        Ladupercent = ladupercent;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public void setFavorite(int favorite) {
        Favorite = favorite;
    }

    private int Favorite;

    public int getProductid() {
        return productid;
    }

    public int getLa() {
        return La;
    }

    public int getBula() {
        return Bula;
    }

    public int getLaduType() {
        return LaduType;
    }

    public int getLadupercent() {
        return Ladupercent;
    }

    public int getTotal() {
        return Total;
    }

    public int getFavorite() {
        return Favorite;
    }

}
