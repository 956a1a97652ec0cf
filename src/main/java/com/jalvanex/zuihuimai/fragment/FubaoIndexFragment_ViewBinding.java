/*
 * ButterKnife binding for FubaoIndexFragment: the constructor finds the swipe layout, list and
 * loading container by id in the inflated view and stores them in the fragment's fields.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class FubaoIndexFragment_ViewBinding implements Unbinder {
    private FubaoIndexFragment target;

    @UiThread
    public FubaoIndexFragment_ViewBinding(FubaoIndexFragment target, View source) {
        this.target = target;

        target.srl_refresh_tool = Utils.findRequiredViewAsType(source, R.id.srl_refresh_tool, "field 'srl_refresh_tool'", SwipeRefreshLayout.class);
        target.rcv_main = Utils.findRequiredViewAsType(source, R.id.rcv_main, "field 'rcv_main'", RecyclerView.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    }

    /**
     * Clears the three view fields, so they are null after onDestroyView until the view is bound
     * again.
     */
    @Override
    @CallSuper
    public void unbind() {
        FubaoIndexFragment target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl_refresh_tool = null;
        target.rcv_main = null;
        target.ll_loading = null;
    }
}
