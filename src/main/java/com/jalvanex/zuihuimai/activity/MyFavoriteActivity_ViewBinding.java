/*
 * Looks up the five views of the favourites screen by id within a source view and stores them in
 * the activity's fields. unbind later nulls those fields, and it may run only once for each
 * binding.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.zuihuimai.R;

public class MyFavoriteActivity_ViewBinding  implements Unbinder {

    private MyFavoriteActivity target;

    @UiThread
    public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target) {
        // Passing only the activity searches its window's decor view, which works only after the
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target, View source) {
        this.target = target;

        // The quoted field name is used in the error when an id is missing; the AsType lookups
        // also verify that each view is the expected class.
        target.v_bm_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_bm_statusBar_placeholder, "field 'v_bm_statusBar_placeholder'");
        target.bm_appBar = Utils.findRequiredViewAsType(source, R.id.bm_appBar, "field 'bm_appBar'", AppBarLayout.class);
        target.bm_toolbar = Utils.findRequiredViewAsType(source, R.id.bm_toolbar, "field 'bm_toolbar'", Toolbar.class);
        target.bm_tablayout = Utils.findRequiredViewAsType(source, R.id.bm_tablayout, "field 'bm_tablayout'", TabLayout.class);
        target.bm_viewPager = Utils.findRequiredViewAsType(source, R.id.bm_viewPager, "field 'bm_viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFavoriteActivity target = this.target;
        // The first unbind clears target, so calling unbind again throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // After unbinding, the activity no longer refers to these views.
        target.v_bm_statusBar_placeholder = null;
        target.bm_appBar = null;
        target.bm_toolbar = null;
        target.bm_tablayout = null;
        target.bm_viewPager = null;
    }

}
