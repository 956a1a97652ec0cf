package com.jalvanex.zuihuimai.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of an order. ShipmentModels lists its parcels.
 */
public class OrderProductItemBean implements Serializable {

    private int Id;
    private String ProductName;
    private String PictureUrl;
    private String AttributeInfo;
    private String UnitPrice;
    private String SubTotal;
    private int Quantity;
    private boolean IsDownload;
    private boolean NotReturnable;
    private boolean HasReturnRequest;
    private List<ShipBean> ShipmentModels = new ArrayList<>();

    public int getId() {
        return Id;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public String getAttributeInfo() {
        return AttributeInfo;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public String getSubTotal() {
        return SubTotal;
    }

    public int getQuantity() {
        return Quantity;
    }

    public boolean isIsDownload() {
        return IsDownload;
    }

    public boolean isNotReturnable() {
        return NotReturnable;
    }

    public boolean isHasReturnRequest() {
        return HasReturnRequest;
    }

    public List<ShipBean> getShipmentModels() {
        return ShipmentModels;
    }

    /**
     * A parcel: carrier, tracking number and tracking page.
     */
    public static class ShipBean implements Serializable {

        private String ExpressCompany;
        private String TrackingNumber;
        private String TrackUrl;

        public String getExpressCompany() {
            return ExpressCompany;
        }

        public String getTrackingNumber() {
            return TrackingNumber;
        }

        public String getTrackUrl() {
            return TrackUrl;
        }
    }
}
