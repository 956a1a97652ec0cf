/*
 * Looks up the views of a MedalActivity inside a root view, stores them in the activity's fields,
 * and routes clicks on three of them to the activity's single onClick method. The constructor that
 * takes only the activity uses its window's decor view as the root, so it must run after the
 * content view is set. Three view fields keep the click targets so that unbind can detach their
 * listeners after it has nulled the activity's fields. unbind works once per binding.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.ImageView;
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

public class MedalActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private MedalActivity target;

    /**
     * Held apart from the activity's fields so that unbind can still reach these views to remove
     * their click listeners after it has cleared the activity's references.
     */
    private View view7f09080b;
    private View view7f09080d;
    private View view7f09080c;

    @UiThread
    public MedalActivity_ViewBinding(MedalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MedalActivity_ViewBinding(final MedalActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from source or the view has another type, so a
        // layout missing any of these views stops binding here. The toolbar id comes from the
        // imported com.jph.takephoto R class, while the other ids are qualified with the app's own
        // R.
        target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.sv_list = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        // The field iv_medal_it is filled from the view whose id is iv_medal_ithome.
        target.iv_medal_it = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_medal_ithome, "field 'iv_medal_it'", ImageView.class);
        target.iv_medal_lapin = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_medal_lapin, "field 'iv_medal_lapin'", ImageView.class);
        target.iv_medal_qiyu = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_medal_qiyu, "field 'iv_medal_qiyu'", ImageView.class);
        target.iv_medal_mofang = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_medal_mofang, "field 'iv_medal_mofang'", ImageView.class);
        target.tv_medal_ithome_get = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_medal_ithome_get, "field 'tv_medal_ithome_get'", TextView.class);
        target.tv_medal_lapin_get = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_medal_lapin_get, "field 'tv_medal_lapin_get'", TextView.class);
        target.tv_medal_qiyu_get = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_medal_qiyu_get, "field 'tv_medal_qiyu_get'", TextView.class);
        target.tv_medal_mofang_get = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_medal_mofang_get, "field 'tv_medal_mofang_get'", TextView.class);
        // The view is fetched as a plain View, cast into the field, and then the same reference
        // gets the listener and is saved for unbind.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.tv_open_ithome, "field 'tv_open_ithome' and method 'onClick'");
        target.tv_open_ithome = Utils.castView(view, com.jalvanex.zuihuimai.R.id.tv_open_ithome, "field 'tv_open_ithome'", TextView.class);
        view7f09080b = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap reaches onClick once. The clicked view is passed on so that onClick can tell the
        // three buttons apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.tv_open_qiyu, "field 'tv_open_qiyu' and method 'onClick'");
        target.tv_open_qiyu = Utils.castView(view, com.jalvanex.zuihuimai.R.id.tv_open_qiyu, "field 'tv_open_qiyu'", TextView.class);
        view7f09080d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.tv_open_mofang, "field 'tv_open_mofang' and method 'onClick'");
        target.tv_open_mofang = Utils.castView(view, com.jalvanex.zuihuimai.R.id.tv_open_mofang, "field 'tv_open_mofang'", TextView.class);
        view7f09080c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MedalActivity target = this.target;
        // target is read and nulled before any field is cleared, so a second call throws instead
        // of running against already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBar = null;
        target.toolbar = null;
        target.sv_list = null;
        target.iv_medal_it = null;
        target.iv_medal_lapin = null;
        target.iv_medal_qiyu = null;
        target.iv_medal_mofang = null;
        target.tv_medal_ithome_get = null;
        target.tv_medal_lapin_get = null;
        target.tv_medal_qiyu_get = null;
        target.tv_medal_mofang_get = null;
        target.tv_open_ithome = null;
        target.tv_open_qiyu = null;
        target.tv_open_mofang = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // reference the activity.
        view7f09080b.setOnClickListener(null);
        view7f09080b = null;
        view7f09080d.setOnClickListener(null);
        view7f09080d = null;
        view7f09080c.setOnClickListener(null);
        view7f09080c = null;
    }
}
