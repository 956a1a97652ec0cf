/*
 * Home-screen configuration model grouping settings for embedded web views, a popup, a floating
 * button, the search box, invite/asset/free entry buttons, the four bottom navigation tabs, a
 * custom top navigation and recommended items. Popup and float settings answer isLegal by
 * comparing the current clock against an optional start/end window parsed through DateUtils. Many
 * text and color getters substitute a fallback when the stored value is empty. The nav-tab getters
 * write that fallback back into the field, so after the first call the field is no longer empty.
 * Static nested classes carry list items and web-view descriptors used alongside this model.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import com.jalvanex.zuihuimai.utils.DateUtils;

import java.util.List;

public class HomeUISetting {
    /**
     * ShowWebView and WebViewUrl describe a single web view, while WebViewList holds positioned
     * entries; nothing in this class reconciles the two.
     */
    private boolean ShowWebView;
    private String WebViewUrl;

    private List<WebViewSettingsBean> WebViewList;
    private PopupSettingsBean PopupSettings;            // 弹窗
    private NewPopupSettingsBean NewPopupSettings;
    private FloatSettingsBean FloatSettings;            // 悬浮按钮
    private SearchBoxSettingsBean SearchBoxSettings;    // 搜索框


    /**
     * Each Display flag is independent of its icon, text and URL fields. The getters return those
     * strings whether the flag is true or false.
     */
    private boolean DisplayInvite;
    private String InviteIcon;

    private String InviteText;
    private String InviteUrl;

    private boolean DisplayAsset;
    private String AssetIcon;
    private String AssetText;
    private String AssetUrl;

    private boolean DisplayFree;
    private String FreeIcon;
    private String FreeText;
    private String FreeUrl;


    private String HomeIcon;
    private String HomeText;
    private String HomeActiveIcon;
    private String HomeTextColor;
    private String HomeActiveTextColor;

    private String MallIcon;
    private String MallText;
    private String MallActiveIcon;
    private String MallTextColor;
    private String MallActiveTextColor;

    private String FuliIcon;
    private String FuliText;
    private String FuliActiveIcon;
    private String FuliTextColor;
    private String FuliActiveTextColor;

    private String MyIcon;
    private String MyText;
    private String MyActiveIcon;
    private String MyTextColor;
    private String MyActiveTextColor;

    /**
     * Custom top-navigation settings: each Show flag sits beside a token and link pair, all
     * returned and stored without checks.
     */
    private boolean UseNavTheme;
    private boolean ShowInvite;
    private String InvitePicture;
    private String InviteLink;
    private boolean ShowTouTiao;
    private String TouTiaoToken;
    private String TouTiaoLink;
    private boolean ShowLabang;
    private String LabangToken;
    private String LabangLink;
    private boolean ShowLimitTime;
    private String LimitTimeToken;
    private String LimitTimeLink;
    private String NavBackgroundPicture;


    /**
     * Recommended items, read and replaced by reference through the outer getItems and setItems.
     * ShowLapinRecommends is a separate flag and is not derived from whether this list is empty.
     */
    private List<ItemBean> LapinRecommendModels;
    private boolean ShowLapinRecommends;
    /**
     * Only read through getFlashSaleProduct; no setter exists in this class.
     */
    private List<FlashSaleProduct> FlashSaleProducts;

    /**
     * Returns the stored list itself, which stays null until something assigns the field.
     */
    public List<FlashSaleProduct> getFlashSaleProduct() {
        return FlashSaleProducts;
    }

    /**
     * The returned object's getters supply fallbacks, but this reference itself may be null.
     */
    public SearchBoxSettingsBean getSearchBox() {
        return SearchBoxSettings;
    }

    // ----------------------弹窗----------------------

    /** 获得弹窗配置 */
    public PopupSettingsBean getPopupSettings() {
        return PopupSettings;
    }

    public NewPopupSettingsBean getNewPopupSettingsBean(){
        return NewPopupSettings;
    }
    /** 获得悬浮按钮配置 */
    public FloatSettingsBean getFloatSettings() {
        return FloatSettings;
    }


    /**
     * Non-static inner class, so creating one needs an enclosing HomeUISetting instance. Of its
     * fields, only Picture and Link have setters.
     */
    public class PopupSettingsBean {
        // 有效时间段
        private String StartTime;
        private String EndTime;

        private int PopupId;
        private String Picture;
        private String Link;
        private boolean ShowPopup;

        /**
         * Returned as a raw int; this class gives its values no meaning.
         */
        private int Rule;
        /**
         * Fraction of screen width; 0 is treated as unset and replaced when read.
         */
        private double WidthPerScreen;


        /**
         * Exposes PopupId under the shorter name getId.
         */
        public int getId() {
            return PopupId;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }

        public boolean isShowPopup() {
            return ShowPopup;
        }

        /** 获取弹窗规则 */
        public int getRule() {
            return Rule;
        }

        /** 获取弹窗宽度占屏幕宽度的比例 */
        public double getWidthPerScreen() {
            // Lazy default: a stored 0, including a never-set field, is overwritten with 0.9 on
            // the first call, so the field itself then holds 0.9. Any other value, such as 0.75 or
            // 1.5, is returned unchanged with no range check.
            if (WidthPerScreen == 0)
                WidthPerScreen = 0.9;
            return WidthPerScreen;
        }

        /** 是否在有效时间段内 */
        public boolean isLegal() {
            // If either bound is null or empty the window counts as always legal. Otherwise both
            // strings go through DateUtils.convertMillis and now must lie strictly between them.
            // Example: start 1000, end 2000 and now 1500 give true, while now equal to 2000 gives
            // false. The clock is read once, so both comparisons use the same instant.
            long now = System.currentTimeMillis();
            return TextUtils.isEmpty(StartTime) || TextUtils.isEmpty(EndTime)
                    || (DateUtils.convertMillis(StartTime) < now && now < DateUtils.convertMillis(EndTime));
        }

    }

    /**
     * Inner (non-static) class for the floating button, with the same time-window check as the
     * popup plus a close-button color.
     */
    public class FloatSettingsBean {
        private String StartTime;
        private String EndTime;
        private String Picture;
        private int Rule;
        /**
         * Initializer default for the close color. getCloseColor has no empty check, so if this is
         * replaced by null or an empty string, that value is returned as it is.
         */
        private String CloseColor = "#fd0038";
        private String Link;
        private boolean ShowFloat;

        public boolean isShowFloat() {
            return ShowFloat;
        }

        public void setShowFloat(boolean showFloat) {
            ShowFloat = showFloat;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public int getRule() {
            return Rule;
        }

        public String getCloseColor() {
            return CloseColor;
        }

        /** 是否在有效时间段内 */
        public boolean isLegal() {
            // Same rule as the popup: an empty StartTime or EndTime means always legal; otherwise
            // the result is start < now < end, compared in milliseconds.
            long now = System.currentTimeMillis();
            return TextUtils.isEmpty(StartTime) || TextUtils.isEmpty(EndTime)
                    || (DateUtils.convertMillis(StartTime) < now && now < DateUtils.convertMillis(EndTime));
        }


    }

    /**
     * Static nested class whose getters never return null. Empty placeholders fall back to a fixed
     * default and empty search texts fall back to "". Unlike the nav-tab getters, none of them
     * writes the fallback back into its field.
     */
    public static class SearchBoxSettingsBean {
        private String FubaoPlaceholder;
        private String FubaoSearchText;
        private String FanliProductPlaceholder;
        private String FanliProductSearchText;

        public String getFubaoPlaceholder() {
            // TextUtils.isEmpty is true only for null or zero length. A null or "" placeholder
            // therefore yields "搜索", while a single space is returned as is.
            return TextUtils.isEmpty(FubaoPlaceholder) ? "搜索" : FubaoPlaceholder;
        }

        public String getFubaoSearchText() {
            return TextUtils.isEmpty(FubaoSearchText) ? "" : FubaoSearchText;
        }

        public String getFanliProductPlaceholder() {
            return TextUtils.isEmpty(FanliProductPlaceholder) ? "搜索" : FanliProductPlaceholder;
        }

        public String getFanliProductSearchText() {
            return TextUtils.isEmpty(FanliProductSearchText) ? "" : FanliProductSearchText;
        }
    }

    /**
     * Immutable pair of a position and a URL; both are set only in the constructor and have no
     * setters.
     */
    public static class WebViewSettingsBean {

        private int WebViewPos;
        private String WebViewUrl;

        public WebViewSettingsBean(int webViewPos, String webViewUrl) {
            WebViewPos = webViewPos;
            WebViewUrl = webViewUrl;
        }

        public int getWebViewPos() {
            return WebViewPos;
        }

        public String getWebViewUrl() {
            return WebViewUrl;
        }
    }

    /**
     * Returns the stored list reference, which is null if the field was never assigned.
     */
    public List<WebViewSettingsBean> getWebViewList() {
        return WebViewList;
    }

    public boolean isShowWebView() {
        return this.ShowWebView;
    }

    public String getWebViewUrl() {
        return this.WebViewUrl;
    }

    public boolean isDisplayInvite() {
        return DisplayInvite;
    }

    public String getInviteIcon() {
        return InviteIcon;
    }

    public String getInviteText() {
        return InviteText;
    }

    public String getInviteUrl() {
        return InviteUrl;
    }


    public boolean isDisplayAsset() {
        return DisplayAsset;
    }

    public String getAssetIcon() {
        return AssetIcon;
    }

    public String getAssetText() {
        // Falls back to "" so callers can use the text without a null check; the fallback is not
        // stored in the field.
        return TextUtils.isEmpty(AssetText) ? "" : AssetText;
    }

    public String getAssetUrl() {
        return AssetUrl;
    }


    public boolean isDisplayFree() {
        return DisplayFree;
    }

    public String getFreeIcon() {
        return FreeIcon;
    }

    public String getFreeText() {
        // Same empty-to-"" rule as getAssetText. FreeIcon and FreeUrl have no fallback and may be
        // null.
        return TextUtils.isEmpty(FreeText) ? "" : FreeText;
    }

    public String getFreeUrl() {
        return FreeUrl;
    }


    // 自定义顶部导航
    public boolean isUseNavTheme() {
        return UseNavTheme;
    }

    public void setUseNavTheme(boolean useNavTheme) {
        UseNavTheme = useNavTheme;
    }

    public boolean isShowInvite() {
        return ShowInvite;
    }

    public void setShowInvite(boolean showInvite) {
        ShowInvite = showInvite;
    }

    public String getInvitePicture() {
        return InvitePicture;
    }

    public void setInvitePicture(String invitePicture) {
        InvitePicture = invitePicture;
    }

    public String getInviteLink() {
        return InviteLink;
    }

    public void setInviteLink(String inviteLink) {
        InviteLink = inviteLink;
    }

    public boolean isShowTouTiao() {
        return ShowTouTiao;
    }

    public void setShowTouTiao(boolean showTouTiao) {
        ShowTouTiao = showTouTiao;
    }

    public String getTouTiaoToken() {
        return TouTiaoToken;
    }

    public void setTouTiaoToken(String touTiaoToken) {
        TouTiaoToken = touTiaoToken;
    }

    public String getTouTiaoLink() {
        return TouTiaoLink;
    }

    public void setTouTiaoLink(String touTiaoLink) {
        TouTiaoLink = touTiaoLink;
    }

    /**
     * Flag read independently of the recommended-items list; the two are not kept in step here.
     */
    public boolean isShowLapinRecommends() {
        return ShowLapinRecommends;
    }

    public void setShowLapinRecommends(boolean showLapinRecommends) {
        ShowLapinRecommends = showLapinRecommends;
    }


    public boolean isShowLabang() {
        return ShowLabang;
    }

    public void setShowLabang(boolean showLabang) {
        ShowLabang = showLabang;
    }

    public String getLabangToken() {
        return LabangToken;
    }

    public void setLabangToken(String labangToken) {
        LabangToken = labangToken;
    }

    public String getLabangLink() {
        return LabangLink;
    }

    public void setLabangLink(String labangLink) {
        LabangLink = labangLink;
    }

    public boolean isShowLimitTime() {
        return ShowLimitTime;
    }

    public void setShowLimitTime(boolean showLimitTime) {
        ShowLimitTime = showLimitTime;
    }

    public String getLimitTimeToken() {
        return LimitTimeToken;
    }

    public void setLimitTimeToken(String limitTimeToken) {
        LimitTimeToken = limitTimeToken;
    }

    public String getLimitTimeLink() {
        return LimitTimeLink;
    }

    public void setLimitTimeLink(String limitTimeLink) {
        LimitTimeLink = limitTimeLink;
    }

    public String getNavBackgroundPicture() {
        return NavBackgroundPicture;
    }

    public void setNavBackgroundPicture(String navBackgroundPicture) {
        NavBackgroundPicture = navBackgroundPicture;
    }


    public String getHomeIcon() {
        return HomeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        HomeIcon = homeIcon;
    }

    public String getHomeActiveIcon() {
        return HomeActiveIcon;
    }

    public void setHomeActiveIcon(String homeActiveIcon) {
        HomeActiveIcon = homeActiveIcon;
    }

    public String getHomeText() {
        // Write-back default: when HomeText is null or empty, the literal "首页" is stored into the
        // field and returned. The first call therefore changes this object, and later calls return
        // the stored value.
        if (TextUtils.isEmpty(HomeText))
            HomeText = "首页";
        return HomeText;
    }

    public void setHomeText(String homeText) {
        HomeText = homeText;
    }

    public String getHomeTextColor() {
        // Same write-back pattern for colors, with six-digit hex defaults. For example, an empty
        // HomeTextColor becomes "#505e6c" and stays that way in the field.
        if (TextUtils.isEmpty(HomeTextColor))
            HomeTextColor = "#505e6c";
        return HomeTextColor;
    }

    public void setHomeTextColor(String homeTextColor) {
        HomeTextColor = homeTextColor;
    }

    public String getHomeActiveTextColor() {
        if (TextUtils.isEmpty(HomeActiveTextColor))
            HomeActiveTextColor = "#f8c301";
        return HomeActiveTextColor;
    }

    public void setHomeActiveTextColor(String homeActiveTextColor) {
        HomeActiveTextColor = homeActiveTextColor;
    }

    /* ******************************************************* */

    public String getMallIcon() {
        // The Mall tab has getters only; its text and color getters still write their defaults
        // into the fields.
        return MallIcon;
    }

    public String getMallActiveIcon() {
        return MallActiveIcon;
    }

    public String getMallText() {
        if (TextUtils.isEmpty(MallText))
            MallText = "辣店";
        return MallText;
    }

    public String getMallTextColor() {
        // The Mall, Fuli and My tabs share the defaults "#ffffff" for inactive and "#00ff00" for
        // active text, while the Home tab uses its own pair.
        if (TextUtils.isEmpty(MallTextColor))
            MallTextColor = "#ffffff";
        return MallTextColor;
    }

    public String getMallActiveTextColor() {
        if (TextUtils.isEmpty(MallActiveTextColor))
            MallActiveTextColor = "#00ff00";
        return MallActiveTextColor;
    }

    /* ******************************************************* */

    public String getFuliIcon() {
        return FuliIcon;
    }

    public void setFuliIcon(String fuliIcon) {
        FuliIcon = fuliIcon;
    }

    public String getFuliActiveIcon() {
        return FuliActiveIcon;
    }

    public void setFuliActiveIcon(String fuliActiveIcon) {
        FuliActiveIcon = fuliActiveIcon;
    }

    public String getFuliText() {
        // Fallback text for this tab when FuliText is null or empty, stored back like the other
        // tab labels.
        if (TextUtils.isEmpty(FuliText))
            FuliText = "福包";
        return FuliText;
    }

    public void setFuliText(String fuliText) {
        FuliText = fuliText;
    }

    public String getFuliTextColor() {
        if (TextUtils.isEmpty(FuliTextColor))
            FuliTextColor = "#ffffff";
        return FuliTextColor;
    }

    public void setFuliTextColor(String fuliTextColor) {
        FuliTextColor = fuliTextColor;
    }

    public String getFuliActiveTextColor() {
        if (TextUtils.isEmpty(FuliActiveTextColor))
            FuliActiveTextColor = "#00ff00";
        return FuliActiveTextColor;
    }

    public void setFuliActiveTextColor(String fuliActiveTextColor) {
        FuliActiveTextColor = fuliActiveTextColor;
    }

    /* ******************************************************* */

    public String getMyIcon() {
        return MyIcon;
    }

    public void setMyIcon(String myIcon) {
        MyIcon = myIcon;
    }

    public String getMyActiveIcon() {
        return MyActiveIcon;
    }

    public void setMyActiveIcon(String myActiveIcon) {
        MyActiveIcon = myActiveIcon;
    }

    public String getMyText() {
        // Same write-back fallback as the other tab labels, here to "我".
        if (TextUtils.isEmpty(MyText))
            MyText = "我";
        return MyText;
    }

    public void setMyText(String myText) {
        MyText = myText;
    }

    public String getMyTextColor() {
        if (TextUtils.isEmpty(MyTextColor))
            MyTextColor = "#ffffff";
        return MyTextColor;
    }

    public void setMyTextColor(String myTextColor) {
        MyTextColor = myTextColor;
    }

    public String getMyActiveTextColor() {
        if (TextUtils.isEmpty(MyActiveTextColor))
            MyActiveTextColor = "#00ff00";
        return MyActiveTextColor;
    }

    public void setMyActiveTextColor(String myActiveTextColor) {
        MyActiveTextColor = myActiveTextColor;
    }


    /*------------------------*/

    public static class RecommendArticle {
        /**
         * Holds the very list passed to the constructor. setItems refills that instance, so the
         * list must be non-null and modifiable, or setItems throws.
         */
        private List<ItemBean> list;

        public RecommendArticle(List<ItemBean> list) {
            this.list = list;
        }

        public List<ItemBean> getItems() {
            return list;
        }

        /**
         * Copies rather than replaces: the held list is emptied, then every element of the
         * argument is appended. Passing the held list itself leaves it empty, because clear runs
         * before addAll.
         */
        public void setItems(List<ItemBean> list) {
            this.list.clear();
            this.list.addAll(list);
        }
    }

    /**
     * Returns LapinRecommendModels itself. Unlike RecommendArticle, this outer pair shares the
     * caller's list by reference.
     */
    public List<ItemBean> getItems() {
        return LapinRecommendModels;

    }

    /**
     * Stores the given reference directly, so later changes to the caller's list show up here;
     * null is accepted.
     */
    public void setItems(List<ItemBean> items) {
        LapinRecommendModels = items;

    }

    /**
     * Static holder of a URL and a first-position flag; the one-argument constructor sets IsFirst
     * to false.
     */
    public static class HomeWebView {

        private String WebViewUrl;
        private boolean IsFirst;

        public HomeWebView(String webViewUrl, boolean first) {
            WebViewUrl = webViewUrl;
            IsFirst = first;
        }

        public HomeWebView(String webViewUrl) {
            WebViewUrl = webViewUrl;
            IsFirst = false;
        }

        public String getWebViewUrl() {
            return WebViewUrl;
        }

        public void setWebViewUrl(String webViewUrl) {
            WebViewUrl = webViewUrl;
        }

        public boolean isFirst() {
            return IsFirst;
        }

        public void setFirst(boolean first) {
            IsFirst = first;
        }
    }

    /**
     * Recommended-item record with a plain getter and setter per field and no defaults, so unset
     * strings stay null and booleans stay false.
     */
    public static class ItemBean {

        private String Picture;       // 图片
        private String Title;         // 标题

        private boolean HasCarousel;  // 是否有轮播
        private boolean HasBanner;    // 是否有banner
        private String CarouselUrl;   // 轮播链接
        private String BannerUrl;     // banner链接
        /**
         * Token and AdzoneId are stored and returned as given; nothing here interprets them.
         */
        private String Token;
        private String Link;          // 跳转链接
        private String QuanUrl;       // 券链接
        private String BuyUrl;        // 购买链接
        private String AdzoneId;

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public boolean isHasCarousel() {
            return HasCarousel;
        }

        public void setHasCarousel(boolean hasCarousel) {
            HasCarousel = hasCarousel;
        }

        public boolean isHasBanner() {
            return HasBanner;
        }

        public void setHasBanner(boolean hasBanner) {
            HasBanner = hasBanner;
        }

        public String getCarouselUrl() {
            return CarouselUrl;
        }

        public void setCarouselUrl(String carouselUrl) {
            CarouselUrl = carouselUrl;
        }

        public String getBannerUrl() {
            return BannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            BannerUrl = bannerUrl;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String token) {
            Token = token;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }

        public String getQuanUrl() {
            return QuanUrl;
        }

        public void setQuanUrl(String quanUrl) {
            QuanUrl = quanUrl;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String buyUrl) {
            BuyUrl = buyUrl;
        }

        public String getAdzoneId() {
            return AdzoneId;
        }

        public void setAdzoneId(String adzoneId) {
            AdzoneId = adzoneId;
        }
    }
}
