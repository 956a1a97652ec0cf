/*
 * Finds five views of a MyBurstActivity in a root view and assigns them to its fields. No click
 * listeners are set. When only the activity is given, the root is its window's decor view. unbind
 * nulls the fields and throws if it is called a second time, because target is cleared on the
 * first call.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

public class MyBurstActivity_ViewBinding implements Unbinder {

    private MyBurstActivity target;

    @UiThread
    public MyBurstActivity_ViewBinding(MyBurstActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyBurstActivity_ViewBinding(MyBurstActivity target, View source) {
        this.target = target;

        // The placeholder field is a plain View, so it is looked up without a type cast. A missing
        // id throws during binding.
        target.v_statusBar_placeholder = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyBurstActivity target = this.target;
        // Reading and clearing target first makes a repeated unbind fail fast instead of nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.v_statusBar_placeholder = null;
        target.toolbar = null;
        target.tabLayout = null;
        target.appBar = null;
        target.viewPager = null;
    }
}
