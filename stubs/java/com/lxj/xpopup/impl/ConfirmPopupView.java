// Stand-in for the XPopup library (not served by any registry): the confirm dialog. It inflates the bound layout
// (the app's xpopup_center_confirm / float_timer_dialog) and wires tv_title, tv_content, tv_cancel, tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.zuihuimai.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private int bindLayoutId;
    private CharSequence title, content, cancelText, confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private boolean isHideCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        bindLayoutId = layoutId;
        return this;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView hideCancel(boolean hide) {
        this.isHideCancel = hide;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId != 0 ? bindLayoutId : R.layout.xpopup_center_confirm;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        if (tvTitle != null) {
            if (TextUtils.isEmpty(title)) tvTitle.setVisibility(GONE);
            else tvTitle.setText(title);
        }
        if (tvContent != null) {
            if (TextUtils.isEmpty(content)) tvContent.setVisibility(GONE);
            else tvContent.setText(content);
        }
        if (tvCancel != null) {
            if (!TextUtils.isEmpty(cancelText)) tvCancel.setText(cancelText);
            if (isHideCancel) tvCancel.setVisibility(GONE);
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) cancelListener.onCancel();
                    dismiss();
                }
            });
        }
        if (tvConfirm != null) {
            if (!TextUtils.isEmpty(confirmText)) tvConfirm.setText(confirmText);
            tvConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) confirmListener.onConfirm();
                    // Confirm always dismisses here; the real popup dismisses after confirm only
                    // while popupInfo.autoDismiss is true, which is its default.
                    dismiss();
                }
            });
        }
    }
}
