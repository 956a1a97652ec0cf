/*
 * Connects the activity's annotated view fields and row click handlers to the inflated layout, and
 * undoes that connection on unbind. The one-argument constructor uses the window's decor view as
 * the lookup root. Each of the four setting rows gets a debouncing click listener that passes the
 * row, as a ViewGroup, to itemContainerClick. unbind may run only once: it nulls every field, then
 * detaches the row listeners.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.controls.SwitchPlus;

public class AuthSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private AuthSettingsActivity target;

    /**
     * The clicked row views are kept so unbind can remove their click listeners afterwards.
     */
    private View viewSettingsQq;

    private View viewSettingsWechat;

    private View viewSettingsTaobao;

    private View viewSettingsWeibo;

    @UiThread
    public AuthSettingsActivity_ViewBinding(AuthSettingsActivity target) {
        // With no explicit source, views are looked up from the activity window's decor view,
        // which holds the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthSettingsActivity_ViewBinding(final AuthSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the given description when the view is missing or has
        // a different type, so each bound id must exist in the layout.
        target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ctl, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.sv_list = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.ll_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_container, "field 'll_container'", LinearLayout.class);
        // The Taobao row is looked up once and serves as both the rl_settings_taobao field and a
        // click target. The other three rows are click targets only.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_settings_taobao, "field 'rl_settings_taobao' and method 'itemContainerClick'");
        target.rl_settings_taobao = Utils.castView(view, com.jalvanex.zuihuimai.R.id.rl_settings_taobao, "field 'rl_settings_taobao'", RelativeLayout.class);
        viewSettingsTaobao = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap does not toggle a switch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam converts the clicked view to ViewGroup for itemContainerClick and
                // fails if the row is not a ViewGroup.
                target.itemContainerClick(Utils.<ViewGroup>castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        target.tv_qq = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_qq, "field 'tv_qq'", TextView.class);
        target.switch_qq = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.switch_qq, "field 'switch_qq'", SwitchPlus.class);
        target.switch_wechat = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.switch_wechat, "field 'switch_wechat'", SwitchPlus.class);
        target.switch_weibo = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.switch_weibo, "field 'switch_weibo'", SwitchPlus.class);
        target.switch_taobao = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.switch_taobao, "field 'switch_taobao'", SwitchPlus.class);
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_settings_qq, "method 'itemContainerClick'");
        viewSettingsQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemContainerClick(Utils.<ViewGroup>castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_settings_wechat, "method 'itemContainerClick'");
        viewSettingsWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemContainerClick(Utils.<ViewGroup>castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_settings_weibo, "method 'itemContainerClick'");
        viewSettingsWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemContainerClick(Utils.<ViewGroup>castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthSettingsActivity target = this.target;
        // A second call to unbind throws here instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBar = null;
        target.toolbar = null;
        target.sv_list = null;
        target.ll_container = null;
        target.rl_settings_taobao = null;
        target.tv_qq = null;
        target.switch_qq = null;
        target.switch_wechat = null;
        target.switch_weibo = null;
        target.switch_taobao = null;

        // Detaching the listeners means later clicks on these rows no longer reach the unbound
        // activity.
        viewSettingsTaobao.setOnClickListener(null);
        viewSettingsTaobao = null;
        viewSettingsQq.setOnClickListener(null);
        viewSettingsQq = null;
        viewSettingsWechat.setOnClickListener(null);
        viewSettingsWechat = null;
        viewSettingsWeibo.setOnClickListener(null);
        viewSettingsWeibo = null;
    }
}
