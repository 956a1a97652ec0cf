/*
 * Holds one product's listing data and a list of per-level commission entries. Many String getters
 * turn null or empty into "", so callers get a non-null value. The three commission methods pick
 * the entry whose UserLevel equals the current level from UserManager, and return a default when
 * none matches.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import com.jalvanex.zuihuimai.manager.UserManager;

import java.util.List;

/**
 * 返利商品
 */
public class FanliItem {

    /**
     * Several fields (Promotions, MallIcon, IsTaobaoke, CouponUrl, BackCommissions) have no setter
     * here, so this class alone never assigns them.
     */
    private int Id;
    private String FanliProductName;
    private String MainPictureUrl;
    private String BuyUrl;
    private String SaleStr;
    private int Sale;
    private double OrignalPrice;
    private double CouponAmount;
    private double RealPrice;
    private String Promotions;
    private String Mall;
    private String MallIcon;
    private String MallColor;
    private String MallBackground;
    private String Html;
    private String SortTime;//排序时间
    private String ExpireTime;//过期时间
    private boolean IsInMainFanliProducts;
    private boolean IsTaobaoke;//是否是淘客单品
    private String CouponUrl;//优惠券链接
    /**
     * May be null or empty; every commission method checks both before looping.
     */
    private List<BackCommissionsBean> BackCommissions;//返佣金
    private String PgUrl;//推广页链接
    private String SelfLink;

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

    public String getMainPictureUrl() {
        return MainPictureUrl;
    }

    public void setMainPictureUrl(String mainPictureUrl) {
        MainPictureUrl = mainPictureUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        BuyUrl = buyUrl;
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

    public double getOrignalPrice() {
        return OrignalPrice;
    }

    public void setOrignalPrice(double orignalPrice) {
        OrignalPrice = orignalPrice;
    }

    public double getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        CouponAmount = couponAmount;
    }

    public double getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(double realPrice) {
        RealPrice = realPrice;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this getter and the others built the same
     * way never return null.
     */
    public String getPromotions() {
        return TextUtils.isEmpty(Promotions) ? "" : Promotions;
    }

    public String getMall() {
        return TextUtils.isEmpty(Mall) ? "" : Mall;
    }

    public void setMall(String mall) {
        Mall = mall;
    }

    public String getMallIcon() {
        return TextUtils.isEmpty(MallIcon) ? "" : MallIcon;
    }

    public String getMallColor() {
        return TextUtils.isEmpty(MallColor) ? "" : MallColor;
    }

    public void setMallColor(String mallColor) {
        MallColor = mallColor;
    }

    public String getMallBackground() {
        return TextUtils.isEmpty(MallBackground) ? "" : MallBackground;
    }

    public void setMallBackground(String mallBackground) {
        MallBackground = mallBackground;
    }

    public String getHtml() {
        return TextUtils.isEmpty(Html) ? "" : Html;
    }

    public void setHtml(String html) {
        Html = html;
    }

    public String getSortTime() {
        return SortTime;
    }

    public void setSortTime(String sortTime) {
        SortTime = sortTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public boolean isIsInMainFanliProducts() {
        return IsInMainFanliProducts;
    }

    public void setIsInMainFanliProducts(boolean isInMainFanliProducts) {
        IsInMainFanliProducts = isInMainFanliProducts;
    }

    public boolean isIsTaobaoke() {
        return IsTaobaoke;
    }

    public String getCouponUrl() {
        return !TextUtils.isEmpty(CouponUrl) ? CouponUrl : "";
    }

    /**
     * Returns the stored list itself as a raw List, so elements come out as Object and callers
     * must cast them to BackCommissionsBean. Changes made to the list show in this item.
     */
    public List getBackCommissionsList() {
        return BackCommissions;
    }

    public String getPgUrl() {
        return TextUtils.isEmpty(PgUrl) ? "" : PgUrl;
    }

    public void setPgUrl(String pgUrl) {
        PgUrl = pgUrl;
    }

    public String getSelfLink() {
        return TextUtils.isEmpty(SelfLink) ? "" : SelfLink;
    }

    public void setSelfLink(String selfLink) {
        SelfLink = selfLink;
    }

    /**
     * Reads the user level on each call, then scans the whole list without breaking, so if several
     * entries share that level the last one wins. Example: with entries level 1 → 2.5 and level 2
     * → 3.0, a user at level 2 gets 3.0. A level 3 user, or a null or empty list, gets 0.
     */
    public double getBackCommission() {
        int userLevel = UserManager.getInstance().getUserLevel();
        double tempNum = 0;
        if (BackCommissions != null && !BackCommissions.isEmpty()) {
            for (BackCommissionsBean commissionsBean : BackCommissions) {
                if (commissionsBean.UserLevel == userLevel) {
                    tempNum = commissionsBean.getBackCommission();
                }
            }
        }
        return tempNum;
    }

    /**
     * Same scan, but the default is "0". A match returns the bean's raw BaichuanBackCommissionRate
     * field rather than its getter, so the getter's empty-to-"" mapping does not apply here.
     */
    public String getBackCommissionRate() {
        int userLevel = UserManager.getInstance().getUserLevel();
        String tempNum = "0";
        if (BackCommissions != null && !BackCommissions.isEmpty()) {
            for (BackCommissionsBean commissionsBean : BackCommissions) {
                if (commissionsBean.UserLevel == userLevel) {
                    tempNum = commissionsBean.BaichuanBackCommissionRate;
                }
            }
        }
        return tempNum;
    }

    /**
     * Same scan with a default of "". It reads through the private getBackCommissionStr, which the
     * outer class may call because Java lets an enclosing class use a nested class's private
     * members. A match with an empty string therefore also yields "".
     */
    public String getBackCommissionStr() {
        int userLevel = UserManager.getInstance().getUserLevel();
        String tempNum = "";
        if (BackCommissions != null && !BackCommissions.isEmpty()) {
            for (BackCommissionsBean commissionsBean : BackCommissions) {
                if (commissionsBean.UserLevel == userLevel) {
                    tempNum = commissionsBean.getBackCommissionStr();
                }
            }
        }
        return tempNum;
    }

    /**
     * One commission entry for one user level. Nothing stops two entries from sharing a level, and
     * the lookups above then use the later one.
     */
    public static class BackCommissionsBean {

        private int UserLevel;
        private String UserLevelStr;
        private double BackCommission;
        private String BackCommissionStr;
        private String BaichuanBackCommissionRate;

        public int getUserLevel() {
            return UserLevel;
        }

        public void setUserLevel(int userLevel) {
            UserLevel = userLevel;
        }

        public String getUserLevelStr() {
            return UserLevelStr;
        }

        public void setUserLevelStr(String userLevelStr) {
            UserLevelStr = userLevelStr;
        }

        public double getBackCommission() {
            return BackCommission;
        }

        private String getBackCommissionStr() {
            return TextUtils.isEmpty(BackCommissionStr) ? "" : BackCommissionStr;
        }

        public String getBaichuanBackCommissionRate() {
            return TextUtils.isEmpty(BaichuanBackCommissionRate) ? "" : BaichuanBackCommissionRate;
        }
    }
}
