/*
 * Builds the account tab of the main screen: it inflates a layout, binds views with ButterKnife
 * and switches between a logged-in panel (avatar, nickname, level, coins, income figures, invite
 * code) and a logged-out panel with login buttons, based on UserManager state. Data mostly arrives
 * through EventBus: the fragment posts request events for slides, check-in info and invite info,
 * and its subscriber methods fill views when the answers come back. Most click handlers share one
 * pattern: a DoubleClickBlocker gate, sometimes a login gate through
 * BaseActivity.doSomethingInLoginState, then navigation plus a ClickAgent event.
 * changeViewByLoginState recomputes the login-dependent views, both at view creation and after
 * each LoginEvent.
 */
package com.jalvanex.zuihuimai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.Events.AvatarChangedEvent;
import com.jalvanex.zuihuimai.Events.GetBaseInviteInfoEvent;
import com.jalvanex.zuihuimai.Events.LoginEvent;
import com.jalvanex.zuihuimai.Events.UpdateUserInfoEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.activity.DeveloperToolsActivity;
import com.jalvanex.zuihuimai.activity.FootActivity;
import com.jalvanex.zuihuimai.activity.InviteCodeActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MedalActivity;
import com.jalvanex.zuihuimai.activity.MyBurstActivity;
import com.jalvanex.zuihuimai.activity.MyDiscountActivity;
import com.jalvanex.zuihuimai.activity.MyFavoriteActivity;
import com.jalvanex.zuihuimai.activity.MyHistoryActivity;
import com.jalvanex.zuihuimai.activity.MyLevelActivity;
import com.jalvanex.zuihuimai.activity.MyMessageActivity;
import com.jalvanex.zuihuimai.activity.MyOrderActivity;
import com.jalvanex.zuihuimai.activity.PriceHistoryManagerActivity;
import com.jalvanex.zuihuimai.activity.JalvanexMallActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.ServiceActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.activity.ShareAppActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.controls.bottomnav.AHHelper;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinInfoEvent;
import com.jalvanex.zuihuimai.entity.ShareAppEntity;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.listitemprovider.SliderItemViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends BaseMainFragment {

    public static final int REQUEST_LOGIN_FOR_FAVORITE = 66;
    public static final int REQUEST_LOGIN_FOR_CART = 73;
    /**
     * Page name passed with every ClickAgent custom event from this screen; onBtnFaq passes the
     * same text as a literal, so changing this value alone would split that handler's events from
     * the rest.
     */
    public static final String CLICK_AGENT_PAGE_NAME = "meBtnClick";

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srl_refresh;
    @BindView(R.id.iv_me_msg)
    ImageView iv_me_msg;
    @BindView(R.id.iv_me_setting)
    ImageView iv_me_setting;
    @BindView(R.id.civ_user_avatar)
    CircleImageView civ_user_avatar;
    @BindView(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @BindView(R.id.tv_user_levelNum)
    TextView tv_user_levelNum;
    @BindView(R.id.tv_user_coinNum)
    TextView tv_user_coinNum;
    @BindView(R.id.tv_user_coin)
    TextView tv_user_coin;
    @BindView(R.id.tv_user_invite_code)
    TextView tv_user_invite_code;
    /**
     * Only ever set visible here, by setInviteCode when cloud config enables fans or the build is
     * debug; nothing in this class hides it again.
     */
    @BindView(R.id.ll_fan_panel)
    View ll_fan_panel;
    /**
     * Shown only after the invite-info request returns a non-empty code that config or a debug
     * build allows; hidden when logged out or when the request fails.
     */
    @BindView(R.id.ll_invite_panel)
    View ll_invite_panel;
    /**
     * This button and ll_logout both route to btnLogin.
     */
    @BindView(R.id.btn_me_login)
    Button btn_me_login;
    @BindView(R.id.ll_logout)
    LinearLayout ll_logout;
    @BindView(R.id.ll_user_meta)
    LinearLayout ll_user_meta;
    @BindView(R.id.rl_log)
    RelativeLayout rl_log;
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;
    /**
     * The three income figures are reset to "0.00" when logged out and filled from IncomeInfoEvent
     * in onRefreshIncomeInfo.
     */
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_waitBalance)
    TextView tv_waitBalance;
    @BindView(R.id.tv_allAmount)
    TextView tv_allAmount;
    @BindView(R.id.ll_action_free)
    LinearLayout ll_action_free;
    @BindView(R.id.rcv_slide)
    RecyclerView rcv_slide;//轮播滚动
    @BindView(R.id.divider_free)
    View divider_free;
    @BindView(R.id.view_divider_slide)
    View view_divider_slide;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    @BindView(R.id.ll_action_assets)
    LinearLayout ll_action_assets;
    @BindView(R.id.iv_icon_invite)
    ImageView iv_icon_invite;
    @BindView(R.id.tv_share_title)
    TextView tv_share_title;
    @BindView(R.id.tv_share_tip)
    TextView tv_share_tip;
    @BindView(R.id.iv_icon_free)
    ImageView iv_icon_free;
    @BindView(R.id.tv_title_free)
    TextView tv_title_free;
    @BindView(R.id.iv_coin_shop)
    ImageView iv_coin_shop;

    /**
     * initView shows this developer-tools entry in debug builds, but for a logged-in user
     * changeViewByLoginState overrides that from the user's isM() flag.
     */
    @BindView(R.id.ll_action_debug)
    LinearLayout ll_action_debug;
    @BindView(R.id.divider_debug)
    View divider_debug;

    /**
     * These two views are filled only from the sticky SendCheckInTaskInfo event.
     */
    @BindView(R.id.tv_user_coinNumCheck)
    TextView tv_user_coinNumCheck;
    @BindView(R.id.tv_check_state)
    TextView tv_check_state;

    @BindView(R.id.ll_action_monitor)
    View ll_action_monitor;

    /**
     * Set by onChangeAvatarListener and cleared in onResume, so a changed avatar is reloaded once,
     * when the fragment next resumes.
     */
    boolean needReloadAvatar;
    private View baseView;
    private Unbinder unbinder;
    /**
     * Host activity cast to MainActivity; it is reassigned whenever the view is rebuilt because a
     * retained fragment can outlive its activity.
     */
    private MainActivity mActivity;
    /**
     * Snapshot taken by the last changeViewByLoginState call; the free and assets click handlers
     * read their URLs from it.
     */
    private HomeUISetting homeUISetting;
    /**
     * Slide adapter, created once and reused across view rebuilds so loaded slides survive.
     */
    private SuperAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, fields such as adapter and needReloadAvatar persist across
        // configuration changes while views are rebound.
        setRetainInstance(true);
        mActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained fragment keeps its instance while the activity is recreated, so the reference
        // taken in onCreate can be stale here.
        mActivity = (MainActivity) getActivity();
        baseView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come first because every later step reads the bound fields.
        unbinder = ButterKnife.bind(this, baseView);
        // The order matters: initView creates the adapter before initData requests slides, so the
        // ShowSlideEvent answer has an adapter to fill; the login-state pass runs last and
        // overrides visibility that initView set.
        initView();
        initData();
        changeViewByLoginState();
        return baseView;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
    }

    private void initView() {
        String versionName = CommonTools.getVersionName(mActivity, true);
        // Debug builds get a version suffix and a visible developer-tools entry.
        if (LogUtil.isDebug()) {
            versionName += "Beta";

            ll_action_debug.setVisibility(View.VISIBLE);
            divider_debug.setVisibility(View.VISIBLE);
        }
        // Lowercased so any capitalisation of the channel name matches "test"; only the visible
        // text differs between branches, as the content description is the same.
        final String apkChannel = CommonTools.getApkChannel(mActivity).toLowerCase();
        if ("test".equals(apkChannel)) {
            tv_app_version.setText("测试渠道 v" + versionName);
            tv_app_version.setContentDescription("当前应用版本为" + versionName);
        } else {
            tv_app_version.setText("v" + versionName);
            tv_app_version.setContentDescription("当前应用版本为" + versionName);
        }

        if (CommonTools.useTIMOnly(mActivity)) {
            // This button has no bound field, so it is looked up in the inflated view.
            ImageButton ibQQ = baseView.findViewById(R.id.iv_qq);
            ibQQ.setImageResource(R.drawable.login_btn_tim_white);
        }

        // Four-column grid with over-scroll glow turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        rcv_slide.setLayoutManager(layoutManager);
        rcv_slide.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is kept across view rebuilds, so it is registered only once; later rebuilds
        // just attach it again.
        if(adapter == null) {
            adapter = new SuperAdapter();
            // Usable slider width is the screen width minus the left and right margin; for example
            // a 1080 px screen with 32 px margins gives 1080 − 64 = 1016 px. The channel text must
            // match the name used in initData and checked in OnShowFocusEvent.
            float screenWidth = CommonTools.getScreenWidth(mActivity)-getResources().getDimension(R.dimen.common_margin_left_right) * 2;
            adapter.register(SliderItem.class, new SliderItemViewProvider()
                    .setChannel("我——幻灯")
                    .setScale(4.1f)
                    .setScreenWidth(screenWidth));
        }
        rcv_slide.setAdapter(adapter);


        srl_refresh.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is cleared only in onRefreshIncomeInfo, when the
                // IncomeInfoEvent produced by this request arrives.
                DataProvider.getInstance().getIncomeInfo();
            }
        });
        setInviteCode();
    }

    /**
     * Sets up the invite panel's copy action and fan-panel visibility, then, for a logged-in user,
     * fetches the invite code and reveals the panel only if one comes back.
     */
    private void setInviteCode() {
        ll_invite_panel.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // The view holds the label prefix plus the code, so the prefix is stripped to copy
                // only the code; a view reading the prefix then "AB12" copies "AB12", while the
                // toast shows the full label.
                String inviteCode = tv_user_invite_code.getText().toString().replace("邀请码：", "");
                CommonKt.INSTANCE.copyText(inviteCode);
                CommonKt.INSTANCE.showToast(tv_user_invite_code.getText() + " 复制成功");
                if (LogUtil.isDebug()) {
                    startActivity(new Intent(getActivity(), InviteCodeActivity.class));
                }
            }
        });
        // Cloud config comes from the local copy; the result is captured by the network callbacks
        // below.
        final CloudConfigData cData = CloudConfigManager.getCloudDataFromLocal(true);
        if ((cData != null && cData.isShowUserFans()) || LogUtil.isDebug()) {
            ll_fan_panel.setVisibility(View.VISIBLE);
        }
        if (UserManager.getInstance().isLogin()) {
            // The request is made only for a logged-in user; otherwise the panel is hidden at
            // once.
            String shareApp = CloudConfigManager.getInstance().getApi().getInviteInfo();
            String url = new Api(shareApp, true).toString();
            ApiRequest.getService().getShareApp(url).enqueue(new Callback<LapinApiItemMsg<ShareAppEntity>>() {
                @Override
                public void onResponse(Call<LapinApiItemMsg<ShareAppEntity>> call, Response<LapinApiItemMsg<ShareAppEntity>> response) {
                    // An unsuccessful HTTP response or an empty body changes nothing, leaving the
                    // panel as it was; only onFailure hides it.
                    if (response.isSuccessful() && response.body() != null) {
                        final ShareAppEntity shareAppEntity = response.body().getContent();
                        // All three must hold: content present, invite display allowed by config
                        // or a debug build, and a non-empty code.
                        if (shareAppEntity != null && (LogUtil.isDebug() || (cData != null && cData.isShowInviteCode())) && !TextUtils.isEmpty(shareAppEntity.getInviteCode())) {
                            HandlerUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable can run after onDestroyView, where
                                    // ButterKnife's unbind has cleared the bound fields, so it
                                    // stops if the view is gone.
                                    if (tv_user_invite_code == null) {
                                        return;
                                    }
                                    tv_user_invite_code.setText("邀请码：" + shareAppEntity.getInviteCode());
                                    ll_invite_panel.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<LapinApiItemMsg<ShareAppEntity>> call, Throwable t) {
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same guard against views already unbound when the posted runnable
                            // runs.
                            if (ll_invite_panel == null) {
                                return;
                            }
                            ll_invite_panel.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            ll_invite_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the slide list for this screen: the URL comes from cloud config, with a built-in
     * fallback when empty; the answer returns as a ShowSlideEvent tagged with the same channel
     * name.
     */
    private void initData() {
        String slideJsonUrl = CloudConfigManager.getInstance().getApi().getMyCarousel();
        if(TextUtils.isEmpty(slideJsonUrl)) {
            slideJsonUrl = "https://api.shop.example/api/ui/getslidesbycarouselid/4";
        }
        EventBus.getDefault().post(new DataProvider.GetSlideEvent(mActivity, slideJsonUrl, "我——幻灯"));
    }

    /**
     * Recomputes every login-dependent view; it returns early when views are unbound, because a
     * LoginEvent can arrive after onDestroyView.
     */
    private void changeViewByLoginState() {
        if (ll_logout == null) {
            return;
        }
        // When no local UI setting exists, the free and invite entries keep whatever state they
        // already had.
        homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        if (homeUISetting != null) {
            // The free entry is shown only when the flag is on and a URL exists, so onBtnFree
            // never receives an empty URL from here; the icon is loaded only when an icon URL is
            // given, otherwise the layout's image stays.
            if (homeUISetting.isDisplayFree() && !homeUISetting.getFreeUrl().isEmpty()) {
                if (!homeUISetting.getFreeIcon().isEmpty()) {
                    ImageLoaderUtils.loadImage(mActivity, homeUISetting.getFreeIcon(), iv_icon_free);
                }
                tv_title_free.setText(homeUISetting.getFreeText());
                ll_action_free.setVisibility(View.VISIBLE);
                divider_free.setVisibility(View.VISIBLE);
            } else {
                ll_action_free.setVisibility(View.GONE);
                divider_free.setVisibility(View.GONE);
            }

            // With invite display on, only the title and, if given, the icon change; otherwise a
            // fixed title and the share icon are restored.
            if (homeUISetting.isDisplayInvite() && !homeUISetting.getInviteUrl().isEmpty()) {
                if (!homeUISetting.getInviteIcon().isEmpty()) {
                    ImageLoaderUtils.loadImage(mActivity, homeUISetting.getInviteIcon(), iv_icon_invite);
                }
                tv_share_title.setText(homeUISetting.getInviteText());
            } else {
                tv_share_title.setText("推荐给好友");
                iv_icon_invite.setImageResource(R.drawable.ic_me_share);
            }
        }

        // Re-run so the invite panel follows the new login state.
        setInviteCode();

        if (UserManager.getInstance().isLogin()) {
            btn_me_login.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);

            ll_logout.setVisibility(View.GONE);
            ll_user_meta.setVisibility(View.VISIBLE);
            iv_coin_shop.setVisibility(View.VISIBLE);

            UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            showUserAvatar();
            tv_user_nickname.setText(userInfoBean.getNickname());
            tv_user_levelNum.setText("Lv." + userInfoBean.getRank());
            tv_user_coinNum.setText(userInfoBean.getCoin());
            tv_user_coin.setText(userInfoBean.getCoin() + "金币");
            // Compared as an exact string, so only "0" gets the no-coins description; a value like
            // "0.0" takes the other branch.
            if ("0".equals(userInfoBean.getCoin())) {
                tv_user_coinNum.setContentDescription("目前还没有金币");
            } else {
                tv_user_coinNum.setContentDescription("目前已拥有" + userInfoBean.getCoin() + "个金币");
            }
            // For logged-in users the developer-tools entry follows the account flag rather than
            // the build type.
            ll_action_debug.setVisibility(UserManager.getInstance().getUserInfo().isM() ? View.VISIBLE : View.GONE);
            divider_debug.setVisibility(UserManager.getInstance().getUserInfo().isM() ? View.VISIBLE : View.GONE);
        } else {
            // Logged-out state resets avatar, message icon, coin text and income figures to
            // placeholders so values from a previous account do not stay on screen.
            btn_me_login.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            ll_user_meta.setVisibility(View.GONE);
            tv_user_coinNum.setText("这里有超值商品");
            tv_user_coinNum.setContentDescription("登录账户以获取更多金币");
            iv_coin_shop.setVisibility(View.GONE);

            civ_user_avatar.setImageResource(R.drawable.user_center_default_avatar);

            iv_me_msg.setImageResource(R.drawable.ic_me_msg);

            tv_balance.setText("0.00");
            tv_waitBalance.setText("0.00");
            tv_allAmount.setText("0.00");
            // While an automatic login is in progress the button shows a loading label instead of
            // the login prompt.
            if (UserManager.isLogining) {
                btn_me_login.setText(R.string.auto_loading);
            } else {
                btn_me_login.setText(R.string.login_register);
            }
        }
    }

    /**
     * Loads the avatar only for a logged-in user; logged out, the default avatar set in
     * changeViewByLoginState stays.
     */
    private void showUserAvatar() {
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            ImageLoaderUtils.loadAvatarImage(mActivity, userInfoBean.getAvatarUrl(), civ_user_avatar, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick(R.id.ll_user_meta)
    public void openUserInfoActivity() {
        UserInfoActivityNew.open(mActivity);
    }

    /**
     * Uses a 1000 ms preventTwoClick on the view rather than DoubleClickBlocker; login starts only
     * after the privacy-policy gate succeeds, and its result is ignored because LoginEvent
     * refreshes the views.
     */
    @OnClick({R.id.btn_me_login, R.id.ll_logout})
    public void btnLogin(View view) {
        CommonKt.INSTANCE.preventTwoClick(view, 1000);
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            }

            @Override
            public void onError(Object error) {

            }
        });
    }

    /**
     * Login starts only on the gate's success, but the last-clicked login type and the analytics
     * event are recorded right away, outside the callback, whatever the gate's outcome; the three
     * methods that follow repeat this pattern with other login types.
     */
    @OnClick(R.id.iv_taobao)
    public void taobaoLogin() {
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object data) {
                UmengShareHelper.thirdTaobaoLogin(mActivity);
            }

            @Override
            public void onError(Object error) {

            }
        });
        SPUtils.put("lastLoginTypeClick", "taobao");
        ClickAgent.onLoginTypeEvent("淘宝", "我");
    }

    @OnClick(R.id.iv_wx)
    public void weixinLogin() {
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object data) {
                UmengShareHelper.thirdLogin(mActivity, SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onError(Object error) {

            }
        });
        SPUtils.put("lastLoginTypeClick", "weixin");
        ClickAgent.onLoginTypeEvent("微信", "我");
    }

    @OnClick(R.id.iv_wb)
    public void weiboLogin() {
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object data) {
                UmengShareHelper.thirdLogin(mActivity, SHARE_MEDIA.SINA);
            }

            @Override
            public void onError(Object error) {

            }
        });
        SPUtils.put("lastLoginTypeClick", "weibo");
        ClickAgent.onLoginTypeEvent("微博", "我");
    }

    @OnClick(R.id.iv_qq)
    public void qqLogin() {
        AppInitHelper.showPrivacyPolicy(mActivity, new BaseNetLoadCallback() {
            @Override
            public void onSuccess(Object data) {
                UmengShareHelper.thirdLogin(mActivity, SHARE_MEDIA.QQ);
            }

            @Override
            public void onError(Object error) {

            }
        });
        SPUtils.put("lastLoginTypeClick", "qq");
        ClickAgent.onLoginTypeEvent("QQ", "我");
    }

    /**
     * Needs no login here; the route is handed to SchemeActivity as a scheme string.
     */
    @OnClick(R.id.btn_tb_cart)
    public void tbCart() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        SchemeActivity.analyze(mActivity, "zuihuimai://tbcart");
    }

    @OnClick(R.id.ll_cash_can)
    public void withdrawCan() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // The callback checks login again, so nothing opens unless a session exists when it fires.
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    String myCash = CloudConfigManager.getInstance().getApi().getUserwithdraw();
                    String url = new Api(myCash).toString();
                    WebBrowserActivity.open(mActivity, url);

                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "可提现"}});
                }
            }
        });
    }

    /**
     * Opens the same order endpoint as onBtnOrderFanli, but in the in-app browser instead of
     * through SchemeActivity.
     */
    @OnClick(R.id.ll_cash_will)
    public void withdrawWill() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    String aliOrder = CloudConfigManager.getInstance().getApi().getAliOrder();
                    String url = new Api(aliOrder).toString();
                    WebBrowserActivity.open(mActivity, url);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "即将到账"}});
                }
            }
        });
    }

    @OnClick(R.id.ll_cash_all)
    public void withdrawAll() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    String myCash = CloudConfigManager.getInstance().getApi().getBalancehistory();
                    String url = new Api(myCash).toString();
                    WebBrowserActivity.open(mActivity, url);

                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "累计到帐"}});
                }
            }
        });
    }

    @OnClick(R.id.ll_action_order_fanli)
    public void onBtnOrderFanli() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, 1, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    String aliOrder = CloudConfigManager.getInstance().getApi().getAliOrder();
                    String url = new Api(aliOrder).toString();
                    SchemeActivity.analyze(mActivity, url);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的订单"}});
                }
            }
        });
    }

    /**
     * Opens without a login gate.
     */
    @OnClick(R.id.ll_foot)
    public void onBtnFoot() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        FootActivity.Companion.open(mActivity);
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的足迹"}});
    }

    @OnClick(R.id.ll_action_monitor)
    public void onBtnMonitor() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    PriceHistoryManagerActivity.Companion.open(getActivity());
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "关注管理"}});
                }
            }
        });
    }

    /**
     * The fans URL is used as-is, without wrapping in Api, and the page opens only when it is
     * non-empty; the analytics event is sent either way.
     */
    @OnClick(R.id.ll_fan_panel)
    public void onBtnFan() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    String fans = CloudConfigManager.getInstance().getApi().getUserFans();
                    if (CommonKt.INSTANCE.isNotEmpty(fans)) {
                        WebBrowserActivity.open(getActivity(), fans);
                    }
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的粉丝"}});
                }
            }
        });
    }

    @OnClick(R.id.ll_action_favorite)
    public void openMyFav() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    MyFavoriteActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的收藏"}});
                }
            }
        });
    }

    @OnClick(R.id.iv_me_msg)
    public void openMyMessage() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    MyMessageActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的消息"}});
                }
            }
        });
    }

    /**
     * Only raises a flag; the reload happens in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatarListener(AvatarChangedEvent event) {
        if (event.isSuccess()) {
            needReloadAvatar = true;
        }
    }


    /**
     * Refreshes the views for the new state, then asks for base invite info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginListener(LoginEvent event) {
        changeViewByLoginState();
        EventBus.getDefault().post(new GetBaseInviteInfoEvent(mActivity));
    }

    /**
     * Waits 500 ms, then posts to the refresh layout's queue to stop the spinner and show the
     * figures; the null check is made when the delay ends, as the view may be unbound by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshIncomeInfo(DataProvider.IncomeInfoEvent event) {
        HandlerUtils.postDelayed(() -> {
            if (srl_refresh != null) {
                srl_refresh.post(() -> {
                    srl_refresh.setRefreshing(false);
                    tv_balance.setText(event.entity.getBalance());
                    tv_waitBalance.setText(event.entity.getWaitBalance());
                    tv_allAmount.setText(event.entity.getAllAmount());
                });
            }
        }, 500);
    }

    /**
     * Sticky, so the last check-in info posted before this subscriber registered is still
     * delivered; setUserVisibleHint relies on that sticky copy to avoid asking again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendCheckInTaskInfo(DataProvider.SendCheckInTaskInfo event) {
        LogUtil.e("TAG", "userFragment - onSendCheckInTaskInfo");

        if (event != null && event.getTaskInfo() != null) {

            tv_check_state.setText(event.getTaskInfo().isSign() ? "已领" : "领金币");
            tv_user_coinNumCheck.setText("+" + event.getTaskInfo().getSigncoin());
        }
    }

    @OnClick(R.id.ll_action_check)
    public void checkIn() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        SchemeActivity.analyze(mActivity, "zuihuimai://zuihuimai.com/?appinsidepage=qiandao");
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "领金币"}});

    }

    @OnClick(R.id.iv_me_setting)
    public void GoToSettings() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        SettingsActivity.open(mActivity, SettingsActivity.SETTING_DEFAULT);
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "设置"}});
    }

    @OnClick(R.id.ll_action_cart)
    public void onBtnCart() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    CartActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "购物车_我"}});
                }
            }
        });
    }

    @OnClick(R.id.ll_action_order)
    public void onBtnOrderMall() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    MyOrderActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "辣店订单"}});
                }
            }
        });
    }


    @OnClick(R.id.ll_action_service)
    public void onBtnService() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    ServiceActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "售后"}});
                }
            }
        });
    }

    @OnClick(R.id.ll_action_discount)
    public void onBtnDiscount() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {

                if (UserManager.getInstance().isLogin()) {
                    MyDiscountActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "优惠券"}});
                }
            }
        });
    }

    @OnClick({R.id.ll_action_about})
    public void onAbout() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        SettingsActivity.open(mActivity, SettingsActivity.SETTING_ABOUT);
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "关于"}});
    }

    @OnClick({R.id.iv_coin_shop})
    public void GoToGoldMall() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        JalvanexMallActivity.open(mActivity);
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "金币商城"}});
    }

    /**
     * Reads the URL from the cached homeUISetting.
     */
    @OnClick(R.id.ll_action_assets)
    public void openMyAssets() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        WebBrowserActivity.open(mActivity, homeUISetting.getAssetUrl());
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的资产"}});
    }

    @OnClick(R.id.ll_action_burst)
    public void onBtnBurst() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        MyBurstActivity.open(mActivity);
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的爆料"}});
    }

    /**
     * This entry is visible only when changeViewByLoginState found a non-empty free URL, which is
     * the URL opened here.
     */
    @OnClick({R.id.ll_action_free})
    public void onBtnFree() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        WebBrowserActivity.open(mActivity, homeUISetting.getFreeUrl());
        ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "免单"}});
    }

    @OnClick({R.id.ll_action_faq})
    public void onBtnFaq() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        String faq = CloudConfigManager.getInstance().getApi().getFaq();
        String url = new Api(faq).toString();
        WebBrowserActivity.open(mActivity, url);
        ClickAgent.customEvent(mActivity, "meBtnClick", new String[][]{{"btnName", "帮助中心"}});
    }

    @OnClick(R.id.ll_action_share)
    public void onBtnShare() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        // No analytics event is sent for this entry.
        ShareAppActivity.open(mActivity);
    }

    @OnClick(R.id.ll_action_debug)
    public void openTestScheme() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        DeveloperToolsActivity.open(mActivity);
    }

    @OnClick({R.id.ll_action_history, R.id.ll_action_level})
    public void onClick(View view) {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_action_level:
                MyLevelActivity.open(mActivity);
                ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的等级"}});
                break;
            case R.id.ll_action_history:
                MyHistoryActivity.open(mActivity);
                ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "足迹"}});
                break;
        }
    }

    @OnClick(R.id.ll_action_medal)
    public void openMyMedal() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (UserManager.getInstance().isLogin()) {
                    MedalActivity.open(mActivity);
                    ClickAgent.customEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "我的勋章"}});
                }
            }
        });
    }

    /**
     * Handles only events named with this fragment's slide channel. An empty or null list shows
     * the divider and leaves the adapter's previous data; otherwise the whole list is wrapped into
     * a single SliderItem, the adapter's only row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFocusEvent(DataProvider.ShowSlideEvent event) {
        if(!event.name.equals("我——幻灯")) return;
        if (event.getList() == null || event.getList().isEmpty()) {
            view_divider_slide.setVisibility(View.VISIBLE);
        } else {
            SliderItem item = new SliderItem();
            item.setLapinFocusItems(event.getList());
            List<SliderItem> list = new ArrayList<SliderItem>();
            list.add(item);
            adapter.setData(list);
            view_divider_slide.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes only the nickname; avatar, level and coins are not updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserInfoEvent event) {
        tv_user_nickname.setText(UserManager.getInstance().getUserInfo().getNickname());
    }

    /**
     * Sticky and applied only when logged in: an Infomation value of 0 picks the read icon, any
     * other value the unread icon, and either is tinted black.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetLapinInfoEvent(LapinInfoEvent event) {
        if (UserManager.getInstance().isLogin()) {
            int drawableId = event.Infomation == 0 ? R.drawable.ic_me_msg : R.drawable.ic_me_unmsg;
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable = AHHelper.getTintDrawable(drawable, Color.parseColor("#000000"), false);
            iv_me_msg.setImageDrawable(drawable);
        }
    }

    /**
     * Marking messages read always restores the read icon, tinted black like in
     * onSetLapinInfoEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMessageReadEvent(MyMessageActivity.SetReadEvent event) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_me_msg);
        drawable = AHHelper.getTintDrawable(drawable, Color.parseColor("#000000"), false);
        iv_me_msg.setImageDrawable(drawable);
    }

    /**
     * Sticky, so the latest coin amount applies when the fragment registers; it overwrites the
     * coin text set by changeViewByLoginState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowCoinAmount(ShowCoinAmountEvent event) {
        tv_user_coinNum.setText(event.coinAmount);
    }

    /**
     * A logged-out user triggers an automatic login attempt; a logged-in user gets the avatar
     * reloaded once if it changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserManager.getInstance().isLogin()) {
            tryToLogin();
        } else {
            if (needReloadAvatar) {
                showUserAvatar();
                needReloadAvatar = false;
            }
        }
    }

    /**
     * When the tab becomes visible to a logged-in user and no sticky check-in info exists yet, it
     * asks for that info; once a sticky copy exists, no new request is made.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && UserManager.getInstance().isLogin()
                && EventBus.getDefault().getStickyEvent(DataProvider.SendCheckInTaskInfo.class) == null) {
            EventBus.getDefault().post(new DataProvider.GetCheckInTaskInfo(mActivity));
        }
    }

    private void tryToLogin() {
        //检测登录状态
        UserManager.getInstance().tryAutoLogin(false);
    }

    /**
     * Page refresh repeats the login attempt and the slide request, then posts a check-in result
     * event.
     */
    @Override
    public void onPageRefresh() {
        tryToLogin();
        initData();
        EventBus.getDefault().post(new DataProvider.SendCheckInResult(true, true));
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Sticky event carrying the coin amount as text for onShowCoinAmount.
     */
    public static class ShowCoinAmountEvent {
        public String coinAmount;

        public ShowCoinAmountEvent(String amount) {
            coinAmount = amount;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // ButterKnife's unbind clears the bound view fields, which is why callbacks and
        // changeViewByLoginState check those fields for null.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never consumes the back press.
        return false;
    }
}
