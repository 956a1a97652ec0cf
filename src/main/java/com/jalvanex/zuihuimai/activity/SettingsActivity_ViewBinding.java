/*
 * Sets SettingsActivity's toolbar and appBar from a view tree and nulls them again in unbind,
 * which is allowed once.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;

/**
 * Binds the toolbar and the app bar of the settings screen; unbind clears them.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Searches the window's decor view when no root is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;
        // Both ids come from the app's R; an absent view or a wrong type makes
        // findRequiredViewAsType throw at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // Clearing target first makes any later unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.appBar = null;
    }
}
