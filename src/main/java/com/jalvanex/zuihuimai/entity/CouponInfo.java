/*
 * Holds product, shop and coupon fields with plain accessors, plus an in-memory digTime. The one
 * derived value is isAvaiableCoupon. It needs AnalyzeStatus, a positive QuanPrice and QuanNumber,
 * and an EndDate that Time does not report as expired.
 */
package com.jalvanex.zuihuimai.entity;

public class CouponInfo {

    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * the accessors.
     */
    String ActivityId;
    boolean AnalyzeStatus;
    String EndDate;
    String ErrMsg;
    String ImagURL;
    String MallName;
    String ProductName;
    /**
     * Prices are float, so values such as 19.9 are stored approximately. Nothing here keeps
     * RealPrice equal to ProPrice minus QuanPrice; each is set on its own.
     */
    float ProPrice;
    int QuanNumber;
    float QuanPrice;
    float RealPrice;
    int SalesVolume;
    String ShopName;
    String StartDate;
    String Tpwd;
    boolean TpwdStatus;
    String UlandURL;
    String ItemURL;//宝贝URL
    String OrignalText;//原始分享文本
    boolean IsUland;//是否优惠券链接

    /**
     * transient, so Java serialization and JSON libraries that honour the modifier leave it out.
     * It starts at 0 and is set only through setDigTime.
     */
    private transient long digTime;

    public long getDigTime() {
        return digTime;
    }

    public void setDigTime(long digTime) {
        this.digTime = digTime;
    }

    /**
     * The && chain stops at the first false term, so Time is built from EndDate only when the
     * first three checks pass. Example: AnalyzeStatus true, QuanPrice 5.0 and QuanNumber 0 give
     * false without looking at EndDate; with QuanNumber 100, the answer then rests on
     * isExpiredTime. A QuanPrice of exactly 0 also fails, because the test is strictly greater
     * than 0.
     */
    public boolean isAvaiableCoupon() {
        return AnalyzeStatus && QuanPrice > 0 && QuanNumber > 0 && !new Time(EndDate).isExpiredTime();
    }

    public boolean isUland() {
        return IsUland;
    }

    public void setUland(boolean uland) {
        IsUland = uland;
    }

    public String getItemURL() {
        return ItemURL;
    }

    public void setItemURL(String itemURL) {
        ItemURL = itemURL;
    }

    public String getOrignalText() {
        return OrignalText;
    }

    public void setOrignalText(String orignalText) {
        OrignalText = orignalText;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    public boolean isAnalyzeStatus() {
        return AnalyzeStatus;
    }

    public void setAnalyzeStatus(boolean analyzeStatus) {
        AnalyzeStatus = analyzeStatus;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public String getImagURL() {
        return ImagURL;
    }

    public void setImagURL(String imagURL) {
        ImagURL = imagURL;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public float getProPrice() {
        return ProPrice;
    }

    public void setProPrice(float proPrice) {
        ProPrice = proPrice;
    }

    public int getQuanNumber() {
        return QuanNumber;
    }

    public void setQuanNumber(int quanNumber) {
        QuanNumber = quanNumber;
    }

    public float getQuanPrice() {
        return QuanPrice;
    }

    public void setQuanPrice(float quanPrice) {
        QuanPrice = quanPrice;
    }

    public float getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(float realPrice) {
        RealPrice = realPrice;
    }

    public int getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getTpwd() {
        return Tpwd;
    }

    public void setTpwd(String tpwd) {
        Tpwd = tpwd;
    }

    public boolean isTpwdStatus() {
        return TpwdStatus;
    }

    public void setTpwdStatus(boolean tpwdStatus) {
        TpwdStatus = tpwdStatus;
    }

    public String getUlandURL() {
        return UlandURL;
    }

    public void setUlandURL(String ulandURL) {
        UlandURL = ulandURL;
    }
}
