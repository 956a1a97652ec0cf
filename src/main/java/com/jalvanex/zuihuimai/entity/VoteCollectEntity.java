/*
 * Read-only holder for a product id and its Total and Favorite ints; there are no setters.
 */
package com.jalvanex.zuihuimai.entity;

public class VoteCollectEntity {

    private int productid;
    private int Total;
    private int Favorite;

    public int getProductid() {
        return productid;
    }

    public int getTotal() {
        return Total;
    }

    public int getFavorite() {
        return Favorite;
    }
}
