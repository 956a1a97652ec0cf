package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import android.text.style.URLSpan;

import com.jalvanex.zuihuimai.activity.WebBrowserActivity;

/**
 * A link in a text: a tap opens it in the in-app browser, a long press (see
 * ClickableMovementMethod) copies it.
 */
public class CustomURLSpan extends URLSpan {

    private final Context mContext;

    public CustomURLSpan(Context context, String url) {
        super(url);
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        Context context = mContext instanceof Activity ? mContext : widget.getContext();
        if (context instanceof Activity) {
            WebBrowserActivity.open((Activity) context, getURL());
        } else {
            super.onClick(widget);
        }
    }

    public void onLongClick(View widget) {
        CommonTools.clipText(widget.getContext(), getURL());
        Toast.makeText(widget.getContext(), "链接已复制", Toast.LENGTH_SHORT).show();
    }
}
