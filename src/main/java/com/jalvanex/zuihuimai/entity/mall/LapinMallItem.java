package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;

/**
 * A product of the mall's lists. browserHistoryTime is local (browse history) and is neither
 * sent nor serialized.
 */
public class LapinMallItem implements Serializable {

    private int Id;
    private String Name;
    private String ShortDescription;
    private String PictureUrl;
    private ProductPriceBean ProductPrice;
    private transient long browserHistoryTime;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.PictureUrl = pictureUrl;
    }

    public ProductPriceBean getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(ProductPriceBean productPrice) {
        this.ProductPrice = productPrice;
    }

    public long getBrowserHistoryTime() {
        return browserHistoryTime;
    }

    public void setBrowserHistoryTime(long browserHistoryTime) {
        this.browserHistoryTime = browserHistoryTime;
    }

    /**
     * Display prices, already formatted by the server.
     */
    public static class ProductPriceBean implements Serializable {

        private String Price;
        private String OldPrice;

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            this.Price = price;
        }

        public String getOldPrice() {
            return OldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.OldPrice = oldPrice;
        }
    }
}
