/*
 * Binds five views from a root view onto the matching fields of a DetailMallActivity and clears
 * those fields again on unbind. The one-argument constructor uses the window's decor view as that
 * root. Construction must happen after the layout is set, and unbind may run only once per binding
 * instance.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.R;

public class DetailMallActivity_ViewBinding implements Unbinder {
    private DetailMallActivity target;

    @UiThread
    public DetailMallActivity_ViewBinding(DetailMallActivity target) {
        // Uses the decor view so the lookups search the whole window content; if the content view
        // is not set yet, the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailMallActivity_ViewBinding(final DetailMallActivity target, View source) {
        // Kept so unbind can null the same fields later; a null value here also marks the binding
        // as already cleared.
        this.target = target;
// Initializing fields with injected references
        target.appBar = Utils.findRequiredViewAsType(source,com.jalvanex.zuihuimai.R.id.appbar,"field 'appBar'",AppBarLayout.class);
        // The toolbar id is taken from the com.jph.takephoto R class, while the other lookups use
        // the app's own R class.
        target.toolbar=Utils.findRequiredViewAsType(source, R.id.toolbar,"field 'toolbar'",Toolbar.class);
        target.rcv_mall = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_mall , "field 'rcv_mall'", MyRecyclerView.class);
        target.srl_refresh_tool = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.srl_refresh_tool , "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.ll_loading , "field 'll_loading'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DetailMallActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target reference first makes any later unbind call hit the check above.
        this.target = null;
        target.appBar = null;
        target.toolbar=null;
        target.rcv_mall = null;
        target.srl_refresh_tool = null;
        target.ll_loading = null;
    }
}
