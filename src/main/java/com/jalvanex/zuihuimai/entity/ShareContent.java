/*
 * Carries what is needed to share one product: name, sales text and count, prices, mall styling,
 * shop name, share text, a QR-code description and a list of picture URLs. Most members only store
 * and return values. getImgBeanList turns PictureList into ImgBean entries that pair each URL with
 * a selection flag, and QrCodeImageInfoBean groups the HTML and size of the QR image.
 */
package com.jalvanex.zuihuimai.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of share .
 */

public class ShareContent {

    private int Id;
    private String FanliProductName;
    /**
     * Sales are kept twice, SaleStr as display text and Sale as a number, and neither is derived
     * from the other here.
     */
    private String SaleStr;
    private int Sale;
    private double BackCommission;
    private double OrignalPrice;
    /**
     * CouponAmount has a getter but no setter, so it changes only from inside this class or by
     * reflective filling.
     */
    private double CouponAmount;
    private double RealPrice;
    private String Mall;
    private String MallColor;
    private String MallBackground;
    private String MallIcon;
    private String ShopName;
    private String ShareContent;
    private QrCodeImageInfoBean QrCodeImageInfo;


    private List<String> PictureList;
    private List<ImgBean> imgBeanList;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFanliProductName() {
        return FanliProductName;
    }

    public void setFanliProductName(String fanliProductName) {
        FanliProductName = fanliProductName;
    }

    public String getSaleStr() {
        return SaleStr;
    }

    public void setSaleStr(String saleStr) {
        SaleStr = saleStr;
    }

    public int getSale() {
        return Sale;
    }

    public void setSale(int sale) {
        Sale = sale;
    }

    public double getBackCommission() {
        return BackCommission;
    }

    public void setBackCommission(double backCommission) {
        BackCommission = backCommission;
    }

    public double getOrignalPrice() {
        return OrignalPrice;
    }

    public void setOrignalPrice(double orignalPrice) {
        OrignalPrice = orignalPrice;
    }

    public double getCouponAmount() {
        return CouponAmount;
    }

    public double getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(double realPrice) {
        RealPrice = realPrice;
    }

    public String getMall() {
        return Mall;
    }

    public void setMall(String mall) {
        Mall = mall;
    }

    public String getMallColor() {
        return MallColor;
    }

    public void setMallColor(String mallColor) {
        MallColor = mallColor;
    }

    public String getMallBackground() {
        return MallBackground;
    }

    public void setMallBackground(String mallBackground) {
        MallBackground = mallBackground;
    }

    public String getMallIcon() {
        return MallIcon;
    }

    public void setMallIcon(String mallIcon) {
        MallIcon = mallIcon;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public QrCodeImageInfoBean getQrCodeImageInfo() {
        return QrCodeImageInfo;
    }

    public void setQrCodeImageInfo(QrCodeImageInfoBean qrCodeImageInfo) {
        QrCodeImageInfo = qrCodeImageInfo;
    }

    public List<String> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<String> pictureList) {
        PictureList = pictureList;
    }

    /**
     * Rebuilds the list from PictureList on every call while PictureList is non-null, so selection
     * changes made on earlier returned ImgBean objects are not carried over. For three URLs the
     * result is url0 selected, then url1 and url2 unselected. When PictureList is null, the last
     * built list is returned, or null if none was built.
     */
    public List<ImgBean> getImgBeanList() {
        if (PictureList != null) {
            imgBeanList = new ArrayList<>();
            for (int i = 0; i < PictureList.size(); i++)
                imgBeanList.add(new ImgBean(PictureList.get(i), i == 0));
        }
        return imgBeanList;
    }

    /**
     * An inner, non-static class, so each ImgBean holds a reference to its ShareContent and can
     * only be created through an instance, as getImgBeanList does.
     */
    public class ImgBean {
        private String url;
        private boolean select;

        ImgBean(String url, boolean select) {
            this.url = url;
            this.select = select;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Html has only a getter, while Width and Height also have setters, so callers can resize the
     * QR image but not replace its markup.
     */
    public static class QrCodeImageInfoBean {
        private String Html;
        private int Width;
        private int Height;

        public String getHtml() {
            return Html;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int width) {
            Width = width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            Height = height;
        }
    }
}
