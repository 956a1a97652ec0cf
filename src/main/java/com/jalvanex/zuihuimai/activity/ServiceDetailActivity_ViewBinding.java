/*
 * Binds the views of a service detail screen onto fields of a ServiceDetailActivity, and routes
 * clicks on the copy button to the activity's onBtnCopy. unbind later clears all of those fields
 * and detaches that click listener. The constructor must run after the activity's layout is in
 * place, because every lookup is required and throws if its view is absent. unbind may run only
 * once: a second call finds target null and throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

public class ServiceDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the binding as cleared.
     */
    private ServiceDetailActivity target;
    /**
     * The one view reference the binding keeps for itself, so that unbind can detach the click
     * listener it set.
     */
    private View view7f0900f1;

    @UiThread
    public ServiceDetailActivity_ViewBinding(ServiceDetailActivity target) {
        // Uses the window's decor view as the search root, so the whole activity hierarchy is
        // searched for each id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceDetailActivity_ViewBinding(final ServiceDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup finds the id under source and casts it to the given class; a missing view or
        // a wrong type throws, and the quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.iv_product_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.iv_product_img, "field 'iv_product_img'", RoundCornerImageView.class);
        target.tv_product_title = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
        target.tv_product_attr = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_product_attr, "field 'tv_product_attr'", TextView.class);
        target.tv_product_price = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
        target.tv_product_quantity = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_product_quantity, "field 'tv_product_quantity'", TextView.class);
        target.rl_container = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        target.tv_return_number = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_return_number, "field 'tv_return_number'", TextView.class);
        target.tv_action = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_action, "field 'tv_action'", TextView.class);
        target.tv_reason = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_reason, "field 'tv_reason'", TextView.class);
        target.tv_reason_des = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_reason_des, "field 'tv_reason_des'", TextView.class);
        target.rcv_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_img, "field 'rcv_img'", MyRecyclerView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_result = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_result, "field 'tv_result'", TextView.class);
        target.tv_time_apply = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_apply, "field 'tv_time_apply'", TextView.class);
        target.tv_time_result = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_time_result, "field 'tv_time_result'", TextView.class);
        // Looked up without a cast, since only a click listener is attached to it.
        view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.btn_copy, "method 'onBtnCopy'");
        view7f0900f1 = view;
        // A debouncing listener ignores a second click that arrives before the first has settled,
        // so a quick double tap calls onBtnCopy once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnCopy();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceDetailActivity target = this.target;
        // Guards against a second unbind call, which would otherwise run on an already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call hits the guard above.
        this.target = null;

        // Nulling each field releases the activity's references to its views once the bindings are
        // no longer wanted.
        target.toolbar = null;
        target.appBar = null;
        target.iv_product_img = null;
        target.tv_product_title = null;
        target.tv_product_attr = null;
        target.tv_product_price = null;
        target.tv_product_quantity = null;
        target.rl_container = null;
        target.tv_return_number = null;
        target.tv_action = null;
        target.tv_reason = null;
        target.tv_reason_des = null;
        target.rcv_img = null;
        target.tv_status = null;
        target.tv_result = null;
        target.tv_time_apply = null;
        target.tv_time_result = null;

        // Removing the listener also drops the anonymous class's reference to target held by the
        // button.
        view7f0900f1.setOnClickListener(null);
        view7f0900f1 = null;
    }
}
