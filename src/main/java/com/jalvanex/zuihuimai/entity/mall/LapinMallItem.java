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

    public String getName() {
        return Name;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public ProductPriceBean getProductPrice() {
        return ProductPrice;
    }

    public long getBrowserHistoryTime() {
        return browserHistoryTime;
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

        public String getOldPrice() {
            return OldPrice;
        }
    }
}
