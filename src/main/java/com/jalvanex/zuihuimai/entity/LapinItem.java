/*
 * Serializable item model whose fields cover products, topics and articles, told apart by
 * ShowType, Mall and ProductType codes. Most getters return fields directly, and many string
 * getters turn null or empty into an empty string. A few getters derive values: a per-level
 * commission picked from BackCommissions, a discount figure from DiscountRate, an expiry timestamp
 * parsed from ExpiredTime, and a share address built from ItemPath. isLegal checks the two codes
 * against the SHOWTYPE and MALL enum values.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import com.jalvanex.zuihuimai.manager.UserManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class LapinItem implements Serializable {
    private boolean IsSpecialTopic;
    private boolean IsHighCommission;
    private String Tag;
    private String ItemPath;
    private String StartTime;
    private String EndTime;
    /**
     * ShowType and Mall hold codes matching SHOWTYPE and MALL values. Nothing checks them when
     * they are set, so isLegal is where other values get rejected.
     */
    private int ShowType;
    private int Mall;
    /**
     * Read only by getDiscount, which treats zero or a negative value as no discount.
     */
    private float DiscountRate;
    private String RealPrice;
    private String RealPriceStr;
    private String SalesVolume;
    private String SalesVolumeStr;
    /**
     * getExpiredTimestamp expects a yyyy-MM-dd'T'HH:mm:ss form here, optionally followed by a
     * fraction.
     */
    private String ExpiredTime;
    private String CommentStr;
    private String ProDetail;
    private int ProductMark;
    private List<String> PromotionList;
    private String malltoken;
    private String PromotionInfo;
    private String PromotionInfoPrice;
    /**
     * The offsets are kept as strings with setters, and no parsing happens in this class.
     */
    private String PromotionOffsetX;
    private String PromotionOffsetY;

    private String OriginalProductId;
    /**
     * Holds entries per user level. Both commission getters scan the whole list, so when a level
     * appears twice the last match wins.
     */
    private List<BackCommissionsBean> BackCommissions;
    private String AdzoneId;
    private String CreateTime;
    private String LastModifyTime;
    private String OriginStoreName;
    private String OriginStoreColor;
    private String Picture;
    private int ProductType;
    private String ProductName;
    private String QuanInfo;
    private double QuanPrice;
    private String QuanUrl;
    private String RecommendName;
    private String Commission;

    private String Link;

    /**
     * Returns the BackCommission of the entry whose UserLevel equals
     * UserManager.getInstance().getUserLevel(). It returns 0 when the list is null, empty or has
     * no match. For example, level 2 with entries (1, 0.5), (2, 1.2), (2, 1.5) gives 1.5.
     */
    public double getBackCommission() {
        int level = UserManager.getInstance().getUserLevel();
        double myCommission = 0;
        if (BackCommissions != null && !BackCommissions.isEmpty()) {
            for (BackCommissionsBean backCommissionsBean : BackCommissions) {
                if (backCommissionsBean.getUserLevel() == level) {
                    myCommission = backCommissionsBean.getBackCommission();
                }
            }
        }
        return myCommission;
    }

    /**
     * Unlike getBackCommission, a missing level does not give a blank, because the first entry's
     * string is the starting value. Only a null or empty list gives an empty string. For example,
     * level 3 with entries for levels 1 and 2 returns level 1's string.
     */
    public String getBackCommissionStr() {
        int level = UserManager.getInstance().getUserLevel();
        String myCommissionStr = "";
        if (BackCommissions != null && !BackCommissions.isEmpty()) {
            myCommissionStr = BackCommissions.get(0).getBackCommissionStr();
            for (BackCommissionsBean backCommissionsBean : BackCommissions) {
                if (backCommissionsBean.getUserLevel() == level) {
                    myCommissionStr = backCommissionsBean.getBackCommissionStr();
                }
            }
        }
        return myCommissionStr;
    }

    public String getLink() {
        return Link;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing LapinItem. Both
     * classes are Serializable, which lets Java serialization write the list.
     */
    private class BackCommissionsBean implements Serializable {
        private double BackCommission;
        private String BackCommissionStr;
        private int UserLevel;
        private String UserLevelStr;

        private int getUserLevel() {
            return UserLevel;
        }

        public void setUserLevel(int userLevel) {
            UserLevel = userLevel;
        }

        private String getUserLevelStr() {
            return UserLevelStr;
        }

        private void setUserLevelStr(String userLevelStr) {
            UserLevelStr = userLevelStr;
        }

        public double getBackCommission() {
            return BackCommission;
        }

        private String getBackCommissionStr() {
            // Never returns null, so getBackCommissionStr never returns null for a present entry.
            return TextUtils.isEmpty(BackCommissionStr) ? "" : BackCommissionStr;
        }

        public void setBackCommission(double backCommission) {
            BackCommission = backCommission;
        }
    }

    public int getMall() {
        return Mall;
    }

    public void setMall(int mall) {
        Mall = mall;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    /**
     * The five mall checks compare Mall against MALL enum values. A code such as 0 (NONE) makes
     * all five return false.
     */
    public boolean isAli() {
        return Mall == MALL.ALI.value;
    }

    public boolean isJd() {
        return Mall == MALL.JD.value;
    }

    public boolean isPdd() {
        return Mall == MALL.PDD.value;
    }

    public boolean isSuning() {
        return Mall == MALL.SUNING.value;
    }

    public boolean isVipTop() {
        return Mall == MALL.VIPSHOP.value;
    }

    public boolean isFanliProduct() {
        return ShowType == SHOWTYPE.FANLIPRODUCT.value;
    }

    /**
     * Accepts exactly the values declared in SHOWTYPE (0 to 3) and MALL (0, 1, 2, 3, 5, 6),
     * written out as literals. Mall 4 or ShowType 4 returns false, and a constant added to either
     * enum must also be added here.
     */
    public boolean isLegal() {
        return (ShowType == 0 || ShowType == 1 || ShowType == 2 || ShowType == 3) &&
                (Mall == 0 || Mall == 1 || Mall == 2 || Mall == 3 || Mall == 5 || Mall == 6);
    }

    public enum SHOWTYPE {
        PRODUCT(0), TOPIC(1), FANLIPRODUCT(2),  ARTICLE(3);
        public int value;

        SHOWTYPE(int value) {
            this.value = value;
        }
    }

    /**
     * The codes skip 4, so they are not ordinals; compare with value, never with ordinal().
     */
    public enum MALL {
        NONE(0), ALI(1), JD(2), PDD(3), SUNING(5), VIPSHOP(6);
        public int value;

        MALL(int value) {
            this.value = value;
        }
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public boolean isSpecialTopic() {
        return IsSpecialTopic;
    }

    public void setSpecialTopic(boolean specialTopic) {
        IsSpecialTopic = specialTopic;
    }

    /**
     * 商品数量
     */
    private int ProductCount;

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }

    public int getSpecialTopicId() {
        return SpecialTopicId;
    }

    public void setSpecialTopicId(int specialTopicId) {
        SpecialTopicId = specialTopicId;
    }

    private int SpecialTopicId;


    public int getButtonType() {
        return ButtonType;
    }

    private int ButtonType;

    public double getQuanPrice() {
        return QuanPrice;
    }

    public double getProPrice() {
        return ProPrice;
    }

    private double ProPrice;
    private String ProPriceStr;

    public String getProPriceStr() {
        return TextUtils.isEmpty(ProPriceStr) ? "" : ProPriceStr;
    }

    private String OriginStoreImage;

    public String getOriginStoreImage() {
        return OriginStoreImage;
    }

    public String getCommentStr() {
        return CommentStr;
    }

    public List<String> getPromotionList() {
        return PromotionList;
    }

    public String getItemPath() {
        return ItemPath;
    }

    public String getPromotionOffsetX() {
        return PromotionOffsetX;
    }

    public String getPromotionOffsetY() {
        return PromotionOffsetY;
    }

    public void setPromotionOffsetX(String promotionOffsetX) {
        PromotionOffsetX = promotionOffsetX;
    }

    public void setPromotionOffsetY(String promotionOffsetY) {
        PromotionOffsetY = promotionOffsetY;
    }

    public boolean isHighCommission() {
        return IsHighCommission;
    }

    public long getBrowserHistoryTime() {
        return browserHistoryTime;
    }

    public void setBrowserHistoryTime(long browserHistoryTime) {
        this.browserHistoryTime = browserHistoryTime;
    }

    public String getCommission() {
        if(TextUtils.isEmpty(Commission)){
            return "";
        }
        return Commission;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

    public void setAdzoneId(String adzoneId) {
        AdzoneId = adzoneId;
    }

    private int EditorChoice;

    public int getEditorChoice() {
        return EditorChoice;
    }

    public int getProductMark() {
        return ProductMark;
    }

    private int ShowDetails;

    public int getShowDetails() {
        return ShowDetails;
    }

    public void setShowDetails(int showDetails) {
        ShowDetails = showDetails;
    }

    public int getProductType() {
        return ProductType;
    }

    /**
     * Returns true only for ProductType 0, 2 or 5; for example, 1 or 3 returns false.
     */
    public boolean isProduct() {
        return ProductType == 0 || ProductType == 2 || ProductType == 5;
    }

    public String getAppCustomMessage() {
        return appCustomMessage;
    }

    public void setAppCustomMessage(String appCustomMessage) {
        this.appCustomMessage = appCustomMessage;
    }

    private String appCustomMessage;

    /**
     * 浏览记录中的商品出现时间
     */
    private transient long browserHistoryTime;

    /**
     * A non-positive DiscountRate returns 10. Otherwise (1 - rate) * 10 is rounded half-up to one
     * decimal through BigDecimal: rate 0.25 gives 7.5, and about 0.123 gives 8.77, which rounds to
     * 8.8. The float result is widened to double and passed to BigDecimal as text, and setScale(1)
     * drops any binary noise from that widening.
     */
    public float getDiscount() {
        if (DiscountRate <= 0) {
            return 10;
        }
        return (new BigDecimal(Double.toString((1 - DiscountRate) * 10)).setScale(1, BigDecimal.ROUND_HALF_UP)).floatValue();
    }

    public String getSalesVolume() {
        return SalesVolume;
    }

    public String getSalesVolumeStr() {
        return SalesVolumeStr;
    }

    public String getRealPrice() {
        return RealPrice;
    }

    public String getRealPriceStr() {
        return RealPriceStr;
    }

    /**
     * Returns epoch milliseconds, or -1 when ExpiredTime is null, empty or fails to parse. A value
     * containing ".0" loses everything from its first dot, so a fraction after the seconds is
     * dropped before parsing.
     */
    public long getExpiredTimestamp() {
        String date = ExpiredTime;
        if (!TextUtils.isEmpty(date)) {
            try {
                if (date.contains(".0")) {
                    date = date.substring(0, date.indexOf("."));
                }
                // No time zone is set on the formatter, so the text is read in the device's
                // default zone. The same string can therefore give different timestamps on devices
                // in different zones.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void setExpiredTime(String expiredTime) {
        ExpiredTime = expiredTime;
    }

    public String getOriginalProductId() {
        // This getter and the others written with TextUtils.isEmpty return "" for null or empty
        // fields, so callers need no null check. Getters without that test, such as getRealPrice
        // or getQuanInfo, can return null.
        return TextUtils.isEmpty(OriginalProductId) ? "" : OriginalProductId;
    }

    public void setOriginalProductId(String originalProductId) {
        OriginalProductId = originalProductId;
    }

    public String getPromotionInfoPrice() {
        return TextUtils.isEmpty(PromotionInfoPrice) ? "" : PromotionInfoPrice;
    }

    public void setPromotionInfoPrice(String promotionInfoPrice) {
        PromotionInfoPrice = promotionInfoPrice;
    }

    public String getOriginStoreColor() {
        return OriginStoreColor;
    }

    public void setOriginStoreColor(String originStoreColor) {
        OriginStoreColor = originStoreColor;
    }

    public String getQuanInfo() {
        return QuanInfo;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    private int productid;
    private String Abstract;

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String Abstract){
        this.Abstract = Abstract;
    }

    private String Author;

    public String getAuthor() {
        return TextUtils.isEmpty(Author) ? "" : Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }
    private String BuyUrl;
    private String CouponUrl;

    public String getBuyUrl() {
        return TextUtils.isEmpty(BuyUrl) ? "" : BuyUrl;
    }

    public void setBuyUrl(String BuyUrl){
        this.BuyUrl = BuyUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getLastModifyTime() {
        // When the field is empty, returns the current time in milliseconds as text, so two calls
        // on the same item can give different values.
        return TextUtils.isEmpty(LastModifyTime) ? System.currentTimeMillis() + "" : LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getOriginStoreName() {
        return TextUtils.isEmpty(OriginStoreName) ? "" : OriginStoreName;
    }

    private String ShopName;

    public String getShopName() {
        return TextUtils.isEmpty(ShopName) ? "" : ShopName;
    }


    public String getPicture() {
        return TextUtils.isEmpty(Picture) ? "" : Picture;
    }

    public String getProDetail() {
        return ProDetail;
    }

    public void setProDetail(String ProDetail) {
        this.ProDetail = ProDetail;
    }

    public String getProductName() {
        return TextUtils.isEmpty(ProductName) ? "" : ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPromotionInfo() {
        return TextUtils.isEmpty(PromotionInfo) ? "" : PromotionInfo;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.PromotionInfo = promotionInfo;
    }

    public String getRecommendName() {
        return RecommendName;
    }

    public void setRecommendName(String recommendName) {
        RecommendName = recommendName;
    }

    private String shareurl;

    /**
     * Returns the first available choice: shareurl when non-empty, then the site root plus
     * ItemPath when ItemPath is non-empty, then the site root alone. The result is never empty.
     */
    public String getShareurl() {
        if (!TextUtils.isEmpty(shareurl)) {
            return shareurl;
        }else if (!TextUtils.isEmpty(ItemPath)) {
            return "https://www.shop.example" + ItemPath;
        }
        return "https://www.shop.example";
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getMalltoken() {
        return malltoken;
    }

    public String getQuanUrl() {
        return TextUtils.isEmpty(QuanUrl) ? "" : QuanUrl;
    }

    public void setQuanUrl(String quanUrl) {
        QuanUrl = quanUrl;
    }

    public String getCouponUrl() {
        return !TextUtils.isEmpty(CouponUrl) ? CouponUrl : "";
    }

    public void setCouponUrl(String CouponUrl) {
        this.CouponUrl = CouponUrl;
    }

    private String PgUrl;

    public String getPgUrl(){
        return !TextUtils.isEmpty(PgUrl) ? PgUrl : "";
    }

    public void setPgUrl(String pgUrl){
        this.PgUrl = pgUrl;
    }

    private String PublishTime;

    public String getPublishTime(){
        return !TextUtils.isEmpty(PublishTime) ? PublishTime : "";
    }

    public void setPublishTime(String PublishTime){
        this.PublishTime = PublishTime;
    }
}
