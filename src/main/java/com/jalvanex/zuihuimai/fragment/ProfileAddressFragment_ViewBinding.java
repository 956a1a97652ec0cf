/*
 * Connects the fragment's web view to its layout: the constructor finds R.id.mWebView in the
 * inflated view and assigns it, failing if it is missing or of the wrong type. unbind clears that
 * field and the target, and throws if called a second time.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseWebView;

public class ProfileAddressFragment_ViewBinding implements Unbinder {
    private ProfileAddressFragment target;

    @UiThread
    public ProfileAddressFragment_ViewBinding(ProfileAddressFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", BaseWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileAddressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
