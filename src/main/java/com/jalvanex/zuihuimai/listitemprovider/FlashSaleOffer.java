/*
 * Mutable container for a flash-sale product list, an end time and a refresh flag. Replacing the
 * list through its chained setter also raises the flag.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import com.jalvanex.zuihuimai.entity.FlashSaleProduct;

import java.util.List;

public class FlashSaleOffer {
    List<FlashSaleProduct> flashSaleProducts;
    boolean needRefresh;
    long timeEnd;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public List<FlashSaleProduct> getFlashSaleProducts() {
        return flashSaleProducts;
    }

    /**
     * Returns this so calls can be chained. Every call sets needRefresh to true, even when the
     * same list is passed again.
     */
    public FlashSaleOffer setFlashSaleProducts(List<FlashSaleProduct> flashSaleProducts) {
        this.flashSaleProducts = flashSaleProducts;
        needRefresh = true;
        return this;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

}
