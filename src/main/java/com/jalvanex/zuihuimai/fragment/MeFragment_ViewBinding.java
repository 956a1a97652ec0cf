/*
 * Connects a MeFragment to the views in its inflated layout and routes taps on those views to the
 * fragment's handler methods. The constructor looks up each required view under the given root and
 * stores many of them into the fragment's fields. It also attaches a debouncing click listener to
 * each tappable view and keeps a reference to that view in one of its own fields. unbind reverses
 * this work: it nulls the fragment's view fields, detaches every listener and drops the kept
 * views, and it can succeed only once per binding.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements the library's Unbinder so the owner can release every binding with a single unbind
 * call; its only state is the fragment reference and the views that carry listeners.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; non-null from construction until unbind, which sets it to null and
     * then treats null as the sign that the bindings are already cleared.
     */
    private MeFragment target;
    /**
     * Each of these fields keeps one view that received a click listener, so unbind can later
     * detach exactly those listeners; several of them, such as the login icons and the withdraw
     * rows, are never stored on the fragment, so these fields are the only handle to them.
     */
    private View view7f09058a;
    private View view7f090114;
    private View view7f090369;
    private View view7f090362;
    private View view7f0902f4;
    private View view7f0902f3;
    private View view7f090365;
    private View view7f090372;
    private View view7f090304;
    private View view7f09031f;
    private View view7f09032d;
    private View view7f09032c;
    private View view7f090313;
    private View view7f090375;
    private View view7f090449;
    private View view7f09044a;
    private View view7f090448;
    private View view7f090373;
    private View view7f090368;
    private View view7f09036b;
    private View view7f090367;
    private View view7f090393;
    private View view7f09036e;
    private View view7f090370;
    private View view7f090371;
    private View view7f09036f;
    private View view7f090361;
    private View view7f09036d;
    private View view7f090363;
    private View view7f090366;
    private View view7f090374;
    private View view7f09036c;
    private View view7f09036a;
    /**
     * Holds the medal row like the fields above; it is the last listener attached in the
     * constructor and the last one detached in unbind.
     */
    private View viewLlActionMedal;

    /**
     * Must be called on the UI thread with a fully inflated root. Every lookup here is required,
     * so a layout that lacks one of these ids, or holds a view of another type, makes construction
     * throw with a message containing the given description instead of leaving a field null.
     */
    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;

        // Reused scratch reference: for each clickable view it holds the looked-up view just long
        // enough to cast it into the fragment's field, remember it for unbind and attach the
        // listener.
        View view;
        // Views the fragment only reads and never clicks are fetched and cast in one step; if the
        // declared class does not match the layout's view type, the call throws here.
        target.srl_refresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srl_refresh'", SwipeRefreshLayout.class);
        target.rl_log = Utils.findRequiredViewAsType(source, R.id.rl_log, "field 'rl_log'", RelativeLayout.class);
        // For clickable views the plain lookup comes first and the cast second, because the same
        // untyped view is needed for the listener and for the unbind field; the description names
        // both the field and the method, so a failure points at either.
        view = Utils.findRequiredView(source, R.id.rl_login, "field 'rl_login' and method 'openUserInfoActivity'");
        target.rl_login = Utils.castView(view, R.id.rl_login, "field 'rl_login'", RelativeLayout.class);
        // The view is kept here as well as in the fragment because unbind nulls the fragment's
        // fields before it detaches listeners, so this field is what it uses to reach the view
        // afterward.
        view7f09058a = view;
        // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a
        // double tap opens the user info screen once rather than twice. The listener reaches the
        // fragment through the captured constructor parameter, which is why unbind must remove it
        // to cut the link from view to fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openUserInfoActivity();
            }
        });
        target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", LinearLayout.class);
        target.ll_user_meta = Utils.findRequiredViewAsType(source, R.id.ll_user_meta, "field 'll_user_meta'", LinearLayout.class);
        target.civ_user_avatar = Utils.findRequiredViewAsType(source, R.id.civ_user_avatar, "field 'civ_user_avatar'", CircleImageView.class);
        // The login button's handler takes the clicked view. The phone icon further down calls the
        // same btnLogin method, so both entry points share one login path and the handler receives
        // whichever view was tapped.
        view = Utils.findRequiredView(source, R.id.btn_me_login, "field 'btn_me_login' and method 'btnLogin'");
        target.btn_me_login = Utils.castView(view, R.id.btn_me_login, "field 'btn_me_login'", Button.class);
        view7f090114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnLogin(v);
            }
        });
        target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
        target.tv_user_levelNum = Utils.findRequiredViewAsType(source, R.id.tv_user_levelNum, "field 'tv_user_levelNum'", TextView.class);
        target.tv_check_state = Utils.findRequiredViewAsType(source, R.id.tv_check_state, "field 'tv_check_state'", TextView.class);
        target.tv_user_coinNumCheck = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNumCheck, "field 'tv_user_coinNumCheck'", TextView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        target.tv_waitBalance = Utils.findRequiredViewAsType(source, R.id.tv_waitBalance, "field 'tv_waitBalance'", TextView.class);
        target.tv_allAmount = Utils.findRequiredViewAsType(source, R.id.tv_allAmount, "field 'tv_allAmount'", TextView.class);
        target.tv_user_coinNum = Utils.findRequiredViewAsType(source, R.id.tv_user_coinNum, "field 'tv_user_coinNum'", TextView.class);
        target.tv_user_coin = Utils.findRequiredViewAsType(source, R.id.tv_user_coin, "field 'tv_user_coin'", TextView.class);
        target.iv_coin_shop = Utils.findRequiredViewAsType(source, R.id.iv_coin_shop, "field 'iv_coin_shop'", ImageView.class);
        target.tv_app_version = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
        // From here on, each clickable row follows the same four steps: look up the view, cast it
        // into the fragment field, remember it in a view field, and attach a listener that calls
        // one fragment method.
        view = Utils.findRequiredView(source, R.id.ll_action_free, "field 'll_action_free' and method 'onBtnFree'");
        target.ll_action_free = Utils.castView(view, R.id.ll_action_free, "field 'll_action_free'", LinearLayout.class);
        view7f090369 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnFree();
            }
        });
        target.iv_icon_free = Utils.findRequiredViewAsType(source, R.id.iv_icon_free, "field 'iv_icon_free'", ImageView.class);
        target.tv_title_free = Utils.findRequiredViewAsType(source, R.id.tv_title_free, "field 'tv_title_free'", TextView.class);
        // Dividers are looked up as plain View with no cast, since only base View behaviour is
        // needed from them; the invite and fan panels below are handled the same way.
        target.divider_free = Utils.findRequiredView(source, R.id.divider_free, "field 'divider_free'");
        target.tv_share_title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'tv_share_title'", TextView.class);
        target.iv_icon_invite = Utils.findRequiredViewAsType(source, R.id.iv_icon_invite, "field 'iv_icon_invite'", ImageView.class);
        target.tv_share_tip = Utils.findRequiredViewAsType(source, R.id.tv_share_tip, "field 'tv_share_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_action_assets, "field 'll_action_assets' and method 'openMyAssets'");
        target.ll_action_assets = Utils.castView(view, R.id.ll_action_assets, "field 'll_action_assets'", LinearLayout.class);
        view7f090362 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMyAssets();
            }
        });
        // The slide list and its divider are only handed to the fragment; any adapter or layout
        // manager setup happens in the fragment, not here.
        target.rcv_slide = Utils.findRequiredViewAsType(source, R.id.rcv_slide, "field 'rcv_slide'", RecyclerView.class);
        target.view_divider_slide = Utils.findRequiredView(source, R.id.view_divider_slide, "field 'view_divider_slide'");
        view = Utils.findRequiredView(source, R.id.iv_me_setting, "field 'iv_me_setting' and method 'GoToSettings'");
        target.iv_me_setting = Utils.castView(view, R.id.iv_me_setting, "field 'iv_me_setting'", ImageView.class);
        view7f0902f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.GoToSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_me_msg, "field 'iv_me_msg' and method 'openMyMessage'");
        target.iv_me_msg = Utils.castView(view, R.id.iv_me_msg, "field 'iv_me_msg'", ImageView.class);
        view7f0902f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMyMessage();
            }
        });
        // The debug row is bound like every other row, so it must exist in every layout this
        // binding is used with, whether or not the fragment shows it.
        view = Utils.findRequiredView(source, R.id.ll_action_debug, "field 'll_action_debug' and method 'openTestScheme'");
        target.ll_action_debug = Utils.castView(view, R.id.ll_action_debug, "field 'll_action_debug'", LinearLayout.class);
        view7f090365 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openTestScheme();
            }
        });
        target.divider_debug = Utils.findRequiredView(source, R.id.divider_debug, "field 'divider_debug'");
        // The panel is still required: an absent id throws even though the fragment receives only
        // a plain View.
        target.ll_invite_panel = Utils.findRequiredView(source, R.id.ll_invite_panel, "field 'll_invite_panel'");
        target.tv_user_invite_code = Utils.findRequiredViewAsType(source, R.id.tv_user_invite_code, "field 'tv_user_invite_code'", TextView.class);
        target.ll_fan_panel = Utils.findRequiredView(source, R.id.ll_fan_panel, "field 'll_fan_panel'");
        // The monitor row is assigned to the fragment directly without castView because its field
        // takes a plain View; it still gets its own listener and unbind field.
        view = Utils.findRequiredView(source, R.id.ll_action_monitor, "field 'll_action_monitor' and method 'onBtnMonitor'");
        target.ll_action_monitor = view;
        view7f090372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnMonitor();
            }
        });
        // Views bound only for a method have no fragment field, so the description mentions just
        // the method; after construction, the view field set next is the only reference to them.
        view = Utils.findRequiredView(source, R.id.iv_phone, "method 'btnLogin'");
        view7f090304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnLogin(v);
            }
        });
        // Each third-party login icon maps to its own no-argument handler; the four blocks differ
        // only in the id, the field and the method called.
        view = Utils.findRequiredView(source, R.id.iv_taobao, "method 'taobaoLogin'");
        view7f09031f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.taobaoLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_weixin, "method 'weixinLogin'");
        view7f09032d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.weixinLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_weibo, "method 'weiboLogin'");
        view7f09032c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.weiboLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_qq, "method 'qqLogin'");
        view7f090313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qqLogin();
            }
        });
        // Rows from here through the medal row follow the method-only pattern: no fragment field,
        // just a remembered view and a listener.
        view = Utils.findRequiredView(source, R.id.ll_action_tb_cart, "method 'tbCart'");
        view7f090375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tbCart();
            }
        });
        // The three withdraw rows lead to three separate handlers; they share no state here, so
        // the fragment decides what each one does.
        view = Utils.findRequiredView(source, R.id.ll_withdraw_can, "method 'withdrawCan'");
        view7f090449 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.withdrawCan();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_withdraw_will, "method 'withdrawWill'");
        view7f09044a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.withdrawWill();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_withdraw_all, "method 'withdrawAll'");
        view7f090448 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.withdrawAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_order_fanli, "method 'onBtnOrderFanli'");
        view7f090373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnOrderFanli();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_foot, "method 'onBtnFoot'");
        view7f090368 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnFoot();
            }
        });
        // The invite row calls onBtnFan, not a method named after the row, so the fragment handler
        // alone decides what this tap does.
        view = Utils.findRequiredView(source, R.id.ll_action_invite, "method 'onBtnFan'");
        view7f09036b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnFan();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_favorite, "method 'openMyFav'");
        view7f090367 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMyFav();
            }
        });
        // The check-in row is one of the rows with no fragment field; the fragment learns about it
        // only through its click callback.
        view = Utils.findRequiredView(source, R.id.ll_check_in, "method 'checkIn'");
        view7f090393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_mall_cart, "method 'onBtnCart'");
        view7f09036e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnCart();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_mall_order, "method 'onBtnOrderMall'");
        view7f090370 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnOrderMall();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_mall_service, "method 'onBtnService'");
        view7f090371 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnService();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_mall_discount, "method 'onBtnDiscount'");
        view7f09036f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnDiscount();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_about, "method 'onAbout'");
        view7f090361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAbout();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_mall, "method 'GoToGoldMall'");
        view7f09036d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.GoToGoldMall();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_burst, "method 'onBtnBurst'");
        view7f090363 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnBurst();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_faq, "method 'onBtnFaq'");
        view7f090366 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnFaq();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_share, "method 'onBtnShare'");
        view7f090374 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnShare();
            }
        });
        // The level and history rows both call the same onClick method and pass the tapped view,
        // so that single handler has to tell the two apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.ll_action_level, "method 'onClick'");
        view7f09036c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_action_history, "method 'onClick'");
        view7f09036a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last binding; its field is released last in unbind, in the same order as here.
        view = Utils.findRequiredView(source, R.id.ll_action_medal, "method 'openMyMedal'");
        viewLlActionMedal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openMyMedal();
            }
        });
    }

    /**
     * Subclasses that override this must call through, because this method alone clears the
     * fragment's fields and detaches the listeners.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copies the field into a local so the field can be cleared at once while the copy is used
        // for the rest of the teardown.
        MeFragment target = this.target;
        // A second call finds target null and throws, so each binding can be released exactly
        // once; callers that might unbind twice must guard against it themselves.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the remaining steps means a repeat call reports the bindings as
        // cleared rather than running the teardown again.
        this.target = null;

        // Nulling the fragment's fields lets the old view tree be released while the fragment
        // object itself lives on; after this, fragment code that touches these fields sees null.
        // Only the fields set in the constructor are cleared here; views bound just for clicks
        // have no fragment field to clear.
        target.srl_refresh = null;
        target.rl_log = null;
        target.rl_login = null;
        target.ll_logout = null;
        target.ll_user_meta = null;
        target.civ_user_avatar = null;
        target.btn_me_login = null;
        target.tv_user_nickname = null;
        target.tv_user_levelNum = null;
        target.tv_check_state = null;
        target.tv_user_coinNumCheck = null;
        target.tv_balance = null;
        target.tv_waitBalance = null;
        target.tv_allAmount = null;
        target.tv_user_coinNum = null;
        target.tv_user_coin = null;
        target.iv_coin_shop = null;
        target.tv_app_version = null;
        target.ll_action_free = null;
        target.iv_icon_free = null;
        target.tv_title_free = null;
        target.divider_free = null;
        target.tv_share_title = null;
        target.iv_icon_invite = null;
        target.tv_share_tip = null;
        target.ll_action_assets = null;
        target.rcv_slide = null;
        target.view_divider_slide = null;
        target.iv_me_setting = null;
        target.iv_me_msg = null;
        target.ll_action_debug = null;
        target.divider_debug = null;
        target.ll_invite_panel = null;
        target.tv_user_invite_code = null;
        target.ll_fan_panel = null;
        target.ll_action_monitor = null;

        // Each listener is detached before its field is dropped, because the listener still
        // reaches the fragment through the captured target; the order within each pair matters,
        // since the field is the only way left to reach the view.
        view7f09058a.setOnClickListener(null);
        view7f09058a = null;
        view7f090114.setOnClickListener(null);
        view7f090114 = null;
        view7f090369.setOnClickListener(null);
        view7f090369 = null;
        view7f090362.setOnClickListener(null);
        view7f090362 = null;
        view7f0902f4.setOnClickListener(null);
        view7f0902f4 = null;
        view7f0902f3.setOnClickListener(null);
        view7f0902f3 = null;
        view7f090365.setOnClickListener(null);
        view7f090365 = null;
        view7f090372.setOnClickListener(null);
        view7f090372 = null;
        view7f090304.setOnClickListener(null);
        view7f090304 = null;
        view7f09031f.setOnClickListener(null);
        view7f09031f = null;
        view7f09032d.setOnClickListener(null);
        view7f09032d = null;
        view7f09032c.setOnClickListener(null);
        view7f09032c = null;
        view7f090313.setOnClickListener(null);
        view7f090313 = null;
        view7f090375.setOnClickListener(null);
        view7f090375 = null;
        view7f090449.setOnClickListener(null);
        view7f090449 = null;
        view7f09044a.setOnClickListener(null);
        view7f09044a = null;
        view7f090448.setOnClickListener(null);
        view7f090448 = null;
        view7f090373.setOnClickListener(null);
        view7f090373 = null;
        view7f090368.setOnClickListener(null);
        view7f090368 = null;
        view7f09036b.setOnClickListener(null);
        view7f09036b = null;
        view7f090367.setOnClickListener(null);
        view7f090367 = null;
        view7f090393.setOnClickListener(null);
        view7f090393 = null;
        view7f09036e.setOnClickListener(null);
        view7f09036e = null;
        view7f090370.setOnClickListener(null);
        view7f090370 = null;
        view7f090371.setOnClickListener(null);
        view7f090371 = null;
        view7f09036f.setOnClickListener(null);
        view7f09036f = null;
        view7f090361.setOnClickListener(null);
        view7f090361 = null;
        view7f09036d.setOnClickListener(null);
        view7f09036d = null;
        view7f090363.setOnClickListener(null);
        view7f090363 = null;
        view7f090366.setOnClickListener(null);
        view7f090366 = null;
        view7f090374.setOnClickListener(null);
        view7f090374 = null;
        view7f09036c.setOnClickListener(null);
        view7f09036c = null;
        view7f09036a.setOnClickListener(null);
        view7f09036a = null;
        // The medal row is released last, closing the same sequence the constructor opened.
        viewLlActionMedal.setOnClickListener(null);
        viewLlActionMedal = null;
    }
}
