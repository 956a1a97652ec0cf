/*
 * Finds the activity's five bound views by id inside a source view and assigns them to the
 * activity's package-private fields. unbind clears those fields again, and it can be called only
 * once per binding.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

public class MyDiscountActivity_ViewBinding  implements Unbinder {

    private MyDiscountActivity target;

    @UiThread
    public MyDiscountActivity_ViewBinding(MyDiscountActivity target) {
        // When only the activity is given, the views are searched in its window's decor view, so
        // the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyDiscountActivity_ViewBinding(MyDiscountActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when an id is missing; the AsType
        // lookups also check the view's class.
        target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LockableViewPaper.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyDiscountActivity target = this.target;
        // The binding's target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Clearing the fields stops the activity from holding its views after unbinding.
        target.v_statusBar_placeholder = null;
        target.toolbar = null;
        target.tabLayout = null;
        target.appBar = null;
        target.viewPager = null;
    }

}
