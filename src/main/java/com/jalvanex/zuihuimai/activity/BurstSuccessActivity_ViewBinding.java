/*
 * Binds BurstSuccessActivity's status-bar spacer and attaches debounced click listeners to its two
 * buttons, which call goMain and burst. Both button views are kept so unbind can remove their
 * listeners, and unbind throws if it is called a second time.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;

public class BurstSuccessActivity_ViewBinding implements Unbinder {
    private BurstSuccessActivity target;

    private View view7f09010e;
    private View view7f0900e8;

    @UiThread
    public BurstSuccessActivity_ViewBinding(BurstSuccessActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BurstSuccessActivity_ViewBinding(final BurstSuccessActivity target, View source) {
        this.target = target;

        View view;
        // The spacer is bound as a plain View, so no type check or cast is done on it.
        target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        // The buttons get no activity field; view7f09010e and view7f0900e8 are the only references
        // to them, kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_go_main, "method 'goMain'");
        view7f09010e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goMain();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_burst, "method 'burst'");
        view7f0900e8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.burst();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BurstSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.v_statusBar_placeholder = null;

        // Removing the listeners before dropping the views keeps a late click from calling into
        // the activity after unbind.
        view7f09010e.setOnClickListener(null);
        view7f09010e = null;
        view7f0900e8.setOnClickListener(null);
        view7f0900e8 = null;
    }
}
