// Stand-in for the XPopup library (not served by any registry): a centred spinner with a message.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private CharSequence title;
    private TextView tvTitle;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) applyTitle();
        return this;
    }

    /**
     * Builds the spinner box in code, and getImplLayoutId() stays 0; the real view inflates its
     * own loading layout, or a bound one, into the container.
     */
    @Override
    protected void initPopupContent() {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams((int) (36 * dp), (int) (36 * dp)));
        tvTitle = new TextView(getContext());
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setPadding((int) (12 * dp), 0, 0, 0);
        box.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyTitle();
        centerPopupContainer.addView(box);
    }

    private void applyTitle() {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
