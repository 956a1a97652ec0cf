/*
 * Starts the purchase flow for a product given by id and mall code. The item is fetched through
 * DataProvider, and login is then requested through BaseActivity.doSomethingInLoginState. After
 * that it branches on the mall: Ali needs Taobao login and domain authorization, JD and Suning
 * either use the item's buy URL or fetch one and store it on the item, PDD gets its URL from
 * PddBindHelper, and Vipshop fills in the user id. Every branch shows LoadingPopup with the item's
 * commission and coupon amount and opens the link in the popup's callback. A mall code matching no
 * branch, or a user still logged out after the login step, leads to no action.
 */
package com.jalvanex.zuihuimai.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.activity.DetailFanliActivity;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.FanliItem;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.JdToAppHelper;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.TaobaoLoginManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.views.LoadingPopup;

import kotlin.Unit;

public class BuyHelper {

    public static void goBuy(final Activity activity, final String id, final String mall) {

        // mall must be a decimal integer string; parseInt throws NumberFormatException before any
        // lookup starts.
        final int itemMall = Integer.parseInt(mall);

        DataProvider.getLapinItemFromIdAndMall(id, mall, new BaseTCallback<FanliItem, String>() {
            @Override
            public void onSuccess(final FanliItem item) {
                BaseActivity.doSomethingInLoginState(activity, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, final Intent data) {
                        // Login is checked again after the callback, so a login the user abandoned
                        // ends here without any message.
                        if (UserManager.getInstance().isLogin()) {
                            if (itemMall == LapinItem.MALL.ALI.value) {
                                // An Ali item with an empty buy URL is dropped without a message,
                                // and authorization is not requested.
                                if (!TextUtils.isEmpty(item.getBuyUrl())) {
                                    TaobaoLoginManager.getINSTANCE().getLoginAndDomainAuth(activity, new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LoadingPopup.Companion.show(id, itemMall, item.getBackCommission(), item.getCouponAmount(), () -> {
                                                String url = item.getBuyUrl();
                                                // String.replace swaps every "{RelationId}"
                                                // occurrence. For example, "...&rid={RelationId}"
                                                // with relation id 123 becomes "...&rid=123".
                                                url = url.replace("{RelationId}", String.valueOf(UserManager.getInstance().getUserInfo().getRelationId()));
                                                JumpLinkHelper.autoJump(activity, url);
                                            });
                                        }

                                        @Override
                                        public void onError(String err) {
                                            ToastUtils.showShort(err);
                                        }
                                    });
                                }
                            } else if (itemMall == LapinItem.MALL.JD.value) {       //京东
                                // The URL check sits inside the popup callback, so a missing JD
                                // URL is fetched only after the popup runs its action.
                                LoadingPopup.Companion.show(id, itemMall, item.getBackCommission(), item.getCouponAmount(), () -> {
                                    if (!TextUtils.isEmpty(item.getBuyUrl())) {
                                        JdToAppHelper.buyByUrl(activity, item.getBuyUrl());
                                    } else {
                                        // The coupon URL is handed to getBuyUrl for the fetch.
                                        String failUrl = item.getCouponUrl();
                                        DetailFanliActivity.getBuyUrl(itemMall, id, failUrl, new BaseNetLoadCallback<String, String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // The fetched URL is stored only on this FanliItem
                                                // instance, which is local to this goBuy call.
                                                item.setBuyUrl(result);
                                                JdToAppHelper.buyByUrl(activity, result);
                                            }

                                            @Override
                                            public void onError(String err) {
                                                ToastUtils.showShort(err);
                                            }
                                        });
                                    }

                                });
                            } else if (itemMall == LapinItem.MALL.PDD.value) {      //拼多多
                                // The title is set on the shared PddBindHelper singleton before
                                // binding, so it has to come before bindPddAndGo.
                                PddBindHelper.INSTANCE.setPddTitle(item.getFanliProductName());
                                PddBindHelper.INSTANCE.bindPddAndGo(activity, new BaseTCallback<String, String>() {
                                    @Override
                                    public void onSuccess(final String url) {
                                        LoadingPopup.Companion.show(id, itemMall, item.getBackCommission(), item.getCouponAmount(), () -> {
                                            if (!TextUtils.isEmpty(url)) {
                                                JumpLinkHelper.handlePddUrl(activity, url);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String err) {

                                    }
                                }, id);     //开启拼多多跳转
                            } else if (itemMall == LapinItem.MALL.SUNING.value) {      //苏宁易购
                                LoadingPopup.Companion.show(id, itemMall, item.getBackCommission(), item.getCouponAmount(), () -> {
                                    if (!TextUtils.isEmpty(item.getBuyUrl())) {
                                        JumpLinkHelper.handleSuningUrl(activity, item.getBuyUrl());
                                    } else {
                                        String couponUrl = item.getCouponUrl();
                                        String pgUrl = item.getPgUrl();
                                        // Suning uses the getBuyUrl overload that takes both the
                                        // coupon URL and the pg URL.
                                        DetailFanliActivity.getBuyUrl(itemMall, id, couponUrl, pgUrl, new BaseNetLoadCallback<String, String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                item.setBuyUrl(result);
                                                JumpLinkHelper.handleSuningUrl(activity, result);
                                            }

                                            @Override
                                            public void onError(String err) {
                                                ToastUtils.showShort(err);
                                            }
                                        });
                                    }

                                });
                            } else if (itemMall == LapinItem.MALL.VIPSHOP.value) {     //唯品会
                                LoadingPopup.Companion.show(id, itemMall, item.getBackCommission(), item.getCouponAmount(), () -> {

                                    if (!TextUtils.isEmpty(item.getBuyUrl())) {

                                        // Only the lowercase encoded form "%7bUserId%7d" is
                                        // matched, since replace is case-sensitive. For example, a
                                        // URL ending in "u=%7bUserId%7d" with user id 42 becomes
                                        // "u=42".
                                        JumpLinkHelper.handleVipTopUrl(activity, item.getBuyUrl().replace("%7bUserId%7d",
                                                UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getUserID() : ""));
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String err) {
                // A fixed toast is shown; the err text from the lookup is not displayed.
                CommonKt.INSTANCE.showToast("获取商品失败");
            }
        });
    }

}
