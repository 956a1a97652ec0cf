/*
 * Connects ProfileQQFragment's four view fields to views looked up by id in a source view. It also
 * routes clicks on the save button to target.save() through a DebouncingOnClickListener. unbind
 * clears those fields, detaches the listener and drops the target, and it may be called only once.
 */
package com.jalvanex.zuihuimai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.ClearEditText;

public class ProfileQQFragment_ViewBinding implements Unbinder {
    private ProfileQQFragment target;
    /**
     * Holds the save button so unbind can remove its click listener.
     */
    private View view2131296548;

    @UiThread
    public ProfileQQFragment_ViewBinding(final ProfileQQFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw if the id is absent or the view has another type. The
        // quoted text names the field in that error message.
        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.tv_bindQQ_current = Utils.findRequiredViewAsType(source, R.id.tv_bindQQ_current, "field 'tv_bindQQ_current'", TextView.class);
        target.et_qq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'et_qq'", ClearEditText.class);
        // The button is looked up once and serves both as the field value and as the click source
        // for save().
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
        target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
        view2131296548 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileQQFragment target = this.target;
        // A second unbind fails here, because the first call nulls target just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sv_list = null;
        target.tv_bindQQ_current = null;
        target.et_qq = null;
        target.btn_save = null;

        view2131296548.setOnClickListener(null);
        view2131296548 = null;
    }
}
