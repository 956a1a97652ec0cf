/*
 * Holds one configuration string per server feature and hands each one back through a getter, so
 * callers look up a value here instead of building it themselves. Nearly every getter returns its
 * field unchanged, which is null when the field was never given a value. Three members do more.
 * couponGuide starts with a built-in address. getTopMenus falls back to a built-in address when
 * its field is empty. getDetailUrl fills the placeholders in the dtn template with the product id,
 * a fixed platform segment and the install channel. Only focus and tag can be changed through a
 * setter.
 */
package com.jalvanex.zuihuimai.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvanex.zuihuimai.utils.CommonTools;

/**
 * Most fields have neither a setter nor a constructor, so apart from the initializer on
 * couponGuide they can get values only through reflection, for example a mapper that matches field
 * names. Renaming a field therefore changes which incoming key fills it, while renaming a getter
 * does not.
 */
public class LapinCloudApi {

    private String mycarousel;
    private String priceDiscount;
    private String deleteAllPriceSubscribe;
    private String priceSubscribeItemById;
    private String priceSubscribe;
    private String enablePriceSubscribe;
    private String deletePriceSubscribe;
    private String userFans;
    private String pddBuyInfo;

    private String flashSaleStatus;
    private String flashSaleWhoWin;
    private String flashSaleGo;

    private String sendEmailCheck;
    private String logoutH5;
    private String getAliBuyInfo;
    private String getRealDetailLink;

    private String getSmsCodeForLogin;
    private String loginBySmsCode;
    private String getCountryCodeList;
    private String changeMobileBind;
    private String deleteUserAccount;
    private String getLoginServerTimestamp;
    private String inviteinfo;
    private String fanliProcutView;
    private String hsk;
    private String shortcut;
    private String mallCatList;
    private String fubaoFocus;
    private String fanliShareContent;
    private String suggestTaobao;
    private String searchFanliProduct;
    private String searchKeyword;

    private String financeIncomeInfo;
    private String balancehistory;
    private String userwithdraw;
    private String aliorder;
    /**
     * The only field with an initializer, so a fresh instance returns this address from
     * getCouponGuide even when nothing else has been filled in; a value written over it later
     * replaces it.
     */
    private String couponGuide = "https://img.coupons.example/zhm_how.html";
    private String goodsContent;
    private String faq;
    private String specialTopicNew;
    private String subSpecialTopicNew;
    private String inviteSharePic;
    private String productTypeList;
    private String allc;
    private String hb;
    private String pd;
    private String haitaoFocus;
    private String haitaoList;
    private String ml;//mobile login
    private String sc;//short cut
    private String scp;//short cut product
    private String tag;
    private String focus;
    private String guesslike;
    private String zhmfanlidetail;
    private String zhmgetuserinfo;
    private String fanlipddbuyurl;
    private String fanlijdbuyurl;
    private String fanlisuningbuyurl;

    private String upLoadPic;
    private String fubaoMallId;
    private String fubaoMallList;
    private String goldMallList;

    private String burstGuide;
    private String myBurstList;
    private String burstAddpost;
    private String burstItemInfo;
    private String modifyPwd;
    private String modifyAlipay;
    private String modifyNickname;
    private String signIn;
    private String sign;
    private String useExsign;
    private String exsign;
    private String signRules;
    private String loginGetInfo;
    private String loginGetState;

    private String signInfo;
    private String lapinInfo;
    private String myMessage;
    private String deleteMessage;
    private String readMessage;
    private String recommendSearchKey;
    private String acceptRegisterInfo;
    private String splashad;
    private String festivalpromo;
    private String commentCount;
    private String commentVote;
    private String commentPublish;
    private String commentList;
    private String commentComplain;
    private String commentLast;
    private String commentUnFold;

    private String accountBind;
    private String cardCSS;
    private String levelState;
    private String myLevel;
    private String medalList;
    private String homeProducts;

    private String device;

    private String feedbackSubmit;
    private String feedbackList;

    private String suggest;

    private String homeUISetting;
    private String appSplash;

    private String topMenus;
    private String deviceCat;
    // detail page url template with {prod}, {plat} and {channel} placeholders
    private String dtn;

    private String rmmall;

    private String push;

    private String coinTask;

    private String goldTask;
    private String dateSignReward;
    private String manageAttention;
    private String userSignData;

    private String setAttention;
    private String getAttention;

    /**
     * Like every field getter here except getTopMenus, this returns its field directly, so a field
     * that was never filled gives null.
     */
    public String getPriceDiscount() {
        return priceDiscount;
    }

    public String getDeleteAllPriceSubscribe() {
        return deleteAllPriceSubscribe;
    }

    public String getPriceSubscribeItemById() {
        return priceSubscribeItemById;
    }

    public String getPriceSubscribe() {
        return priceSubscribe;
    }

    public String getEnablePriceSubscribe() {
        return enablePriceSubscribe;
    }

    public String getDeletePriceSubscribe() {
        return deletePriceSubscribe;
    }

    public String getUserFans() {
        return userFans;
    }

    public String getPddBuyInfo() {
        return pddBuyInfo;
    }

    public String getFlashSaleStatus() {
        return flashSaleStatus;
    }

    public String getFlashSaleWhoWin() {
        return flashSaleWhoWin;
    }

    public String getFlashSaleGo() {
        return flashSaleGo;
    }

    public String getSendEmailCheck() {
        return sendEmailCheck;
    }

    public String getLogoutH5() {
        return logoutH5;
    }

    /**
     * The doubled get in this name and in the next few comes from fields whose own names already
     * start with get.
     */
    public String getGetAliBuyInfo() {
        return getAliBuyInfo;
    }

    public String getGetRealDetailLink() {
        return getRealDetailLink;
    }

    public String getGetSmsCodeForLogin() {
        return getSmsCodeForLogin;
    }

    public String getLoginBySmsCode() {
        return loginBySmsCode;
    }

    public String getGetLoginServerTimestamp() {
        return getLoginServerTimestamp;
    }

    public String getGetCountryCodeList() {
        return getCountryCodeList;
    }

    public String getChangeMobileBind() {
        return changeMobileBind;
    }

    public String getDeleteUserAccount() {
        return deleteUserAccount;
    }

    /**
     * In this getter and in getMyCarousel, getAliOrder, getUserinfo and getFanlidetail, the method
     * name differs from the field it returns (inviteinfo, mycarousel, aliorder, zhmgetuserinfo,
     * zhmfanlidetail), so search by the field name when tracing where a value comes from.
     */
    public String getInviteInfo() {
        return inviteinfo;
    }

    public String getMyCarousel() {
        return mycarousel;
    }

    public String getFanliProcutView() {
        return fanliProcutView;
    }

    public String getSuggestTaobao() {
        return suggestTaobao;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getFanliShareContent() {
        return fanliShareContent;
    }

    public String getHomeProducts() {
        return homeProducts;
    }

    public String getSearchFanliProduct() {
        return searchFanliProduct;
    }

    public String getFinanceIncomeInfo() {
        return financeIncomeInfo;
    }

    public String getUserwithdraw() {
        return userwithdraw;
    }

    public String getAliOrder() {
        return aliorder;
    }

    public String getBalancehistory() {
        return balancehistory;
    }

    public String getUserinfo() {
        return zhmgetuserinfo;
    }

    public String getFanlidetail() {
        return zhmfanlidetail;
    }

    public String getFanlipddbuyurl() {
        return fanlipddbuyurl;
    }

    public String getFanlijdbuyurl() {
        return fanlijdbuyurl;
    }

    public String getFanlisuningbuyurl() {
        return fanlisuningbuyurl;
    }

    public String getBurstGuide() {
        return burstGuide;
    }

    public String getMyBurstList() {
        return myBurstList;
    }

    public String getUpLoadPic() {
        return upLoadPic;
    }

    public String getBurstAddpost() {
        return burstAddpost;
    }

    public String getBurstItemInfo() {
        return burstItemInfo;
    }

    public String getModifyPwd() {
        return modifyPwd;
    }

    public String getModifyNickname() {
        return modifyNickname;
    }

    public String getSignIn() {
        return signIn;
    }

    public String getLoginGetInfo() {
        return loginGetInfo;
    }

    public String getLoginGetState() {
        return loginGetState;
    }

    public String getModifyAlipay() {
        return modifyAlipay;
    }

    public String getInviteSharePic() {
        return inviteSharePic;
    }

    public String getSubSpecialTopicNew() {
        return subSpecialTopicNew;
    }

    public String getSpecialTopicNew() {
        return specialTopicNew;
    }

    public String getFaq() {
        return faq;
    }

    /**
     * Non-null on a fresh instance because of the field initializer, unlike the neighbouring
     * getters.
     */
    public String getCouponGuide() {
        return couponGuide;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getHomeUISetting() {
        return homeUISetting;
    }

    public String getAppSplash() {
        return appSplash;
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either case yields the
     * built-in menu address. Any other value, even a single space, is returned as it is.
     */
    public String getTopMenus() {
        return TextUtils.isEmpty(topMenus) ? "https://api.shop.example/api/ui/gettopmenus" : topMenus;
    }

    public String getCoinTask() {
        return coinTask;
    }

    public String getGoldTask() {
        return goldTask;
    }

    public String getDateSignReward() {
        return dateSignReward;
    }

    public String getManageAttention() {
        return manageAttention;
    }

    /**
     * Returns the field named getAttention, which has the same name as this method; setAttention
     * is a separate field returned by getSetAttention.
     */
    public String getAttention() {
        return getAttention;
    }

    public String getSetAttention() {
        return setAttention;
    }

    public String getUserSignData() {
        return userSignData;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getUseExsign() {
        return useExsign;
    }

    public String getExsign() {
        return exsign;
    }

    public String getSignRules() {
        return signRules;
    }

    public String getLapinInfo() {
        return lapinInfo;
    }

    public String getDeleteMessage() {
        return deleteMessage;
    }

    public String getMyMessage() {
        return myMessage;
    }

    public String getReadMessage() {
        return readMessage;
    }

    public String getRecommendSearchKey() {
        return recommendSearchKey;
    }

    public String getAcceptRegisterInfo() {
        return acceptRegisterInfo;
    }

    public String getSplashad() {
        return splashad;
    }

    public String getFestivalpromo() {
        return festivalpromo;
    }

    public String getCommentVote() {
        return commentVote;
    }

    public String getCommentPublish() {
        return commentPublish;
    }


    public String getCommentList() {
        return commentList;
    }

    public String getCommentComplain() {
        return commentComplain;
    }

    public String getCommentLast() {
        return commentLast;
    }

    public String getCommentUnFold() {
        return commentUnFold;
    }

    public String getAccountBind() {
        return accountBind;
    }

    public String getCardCSS() {
        return cardCSS;
    }

    public String getProductTypeList() {
        return productTypeList;
    }

    /**
     * These four fields sit in the middle of the class next to their getters, as do addressSelect,
     * goldTaskWeb, recommend and timeCoupon further down; where a field is declared has no effect
     * on behaviour.
     */
    private String collectList;
    private String laduCollect;

    private String voteCollect;
    private String voteLadu;

    public String getCollectList() {
        return collectList;
    }

    public String getLaduCollect() {
        return laduCollect;
    }

    public String getVoteCollect() {
        return voteCollect;
    }

    public String getVoteLadu() {
        return voteLadu;
    }


    /**
     * Returns a configured string, not a number, whatever the name suggests.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public String getScp() {
        return scp;
    }

    public String getFubaoFocus() {
        return fubaoFocus;
    }

    public String getMallCatList() {
        return mallCatList;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public String getAddressSelect() {
        return addressSelect;
    }

    private String addressSelect;

    public String getGoldTaskWeb() {
        return goldTaskWeb;
    }

    private String goldTaskWeb;

    public String getMyLevel() {
        return myLevel;
    }

    public String getMedalList() {
        return medalList;
    }

    public String getLevelState() {
        return levelState;
    }

    public String getFubaoMallId() {
        return fubaoMallId;
    }

    public String getFubaoMallList() {
        return fubaoMallList;
    }

    public String getGoldMallList() {
        return goldMallList;
    }

    public String getDeviceCat() {
        return deviceCat;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getDevice() {
        return device;
    }

    public String getRmmall() {
        return rmmall;
    }

    private String recommend;

    public String getPush() {
        return push;
    }

    public String getFeedbackSubmit() {
        return feedbackSubmit;
    }

    public String getFeedbackList() {
        return feedbackList;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getTimeCoupon() {
        return timeCoupon;
    }

    private String timeCoupon;

    public String getPd() {
        return pd;
    }

    public String getAllc() {
        return allc;
    }

    /**
     * Builds the product detail address from the dtn template; the Activity is used only to look
     * up the install channel.
     */
    public String getDetailUrl(Activity context, int productId) {
        // TextUtils.isEmpty covers both a null template and an empty one, and either case goes to
        // the empty-string branch.
        if (!TextUtils.isEmpty(dtn)) {
            // Each String.replace swaps every occurrence of its placeholder, in the order prod,
            // plat, channel, and each inserted value brings its own leading slash. For example,
            // template "base{prod}{plat}{channel}" with productId 42 and channel c1 gives
            // "base/42/lapinapp_android/c1". A slash already placed before a placeholder in the
            // template is therefore doubled, a missing placeholder adds nothing, and a null
            // channel would be appended as the text null.
            return dtn.replace("{prod}", "/" + productId)
                    .replace("{plat}", "/lapinapp_android")
                    .replace("{channel}", "/" + CommonTools.getInstallChannel(context));
        } else {
            // Empty rather than null, so callers can concatenate the result without a null check
            // but must test isEmpty to learn that no template was configured.
            return "";
        }
    }


    public String getGuesslike() {
        return guesslike;
    }

    public String getFocus() {
        return focus;
    }

    /**
     * One of only two setters in the class, so focus can be changed after the object is filled;
     * getFocus returns the new value from then on.
     */
    public void setFocus(String focus) {
        this.focus = focus;
    }


    public String getHsk() {
        return hsk;
    }

    public String getMl() {
        return ml;
    }


    public String getSc() {
        return sc;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The other setter; it replaces tag outright, null included, and getTag then returns whatever
     * was stored.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Like the other plain getters, returns null when hb was never filled.
     */
    public String getHb() {
        return hb;
    }


}
