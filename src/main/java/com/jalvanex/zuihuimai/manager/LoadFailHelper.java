/*
 * Inflates one of several failure-state layouts and adds it, centered, inside a caller's
 * RelativeLayout. Each public show method picks a layout resource and passes it to get, which
 * inflates it and can wire a refresh button, then to addView, which positions it. The no-comment
 * variant passes no button or callback, so nothing is wired for it.
 */
package com.jalvanex.zuihuimai.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.jalvanex.zuihuimai.R;

public class LoadFailHelper {

    public interface ClickCallback {
        void onClick();
    }

    @SuppressWarnings("all")
    public static void showNoCommentView(Activity activity, RelativeLayout parent){
        addView(parent,get(activity,parent,null,null,R.layout.load_fail_no_comment));
    }

    @SuppressWarnings("all")
    public static void showNotFound404View(Activity activity, RelativeLayout parent, View refreshBtn, ClickCallback callback){
        addView(parent,get(activity,parent,refreshBtn,callback,R.layout.load_fail_404));
    }

    @SuppressWarnings("all")
    public static void showErrorView(Activity activity, RelativeLayout parent, View refreshBtn, ClickCallback callback){
        addView(parent,get(activity,parent,refreshBtn,callback,R.layout.load_fail_net_error));
    }

    @SuppressWarnings("all")
    public static void showServerErrorView(Activity activity, RelativeLayout parent, View refreshBtn, ClickCallback callback){
        addView(parent,get(activity,parent,refreshBtn,callback,R.layout.load_fail_server_error));
    }

    /**
     * Inflates with a null root, so the new view carries no layout params until addView supplies
     * them. The refresh button is made visible and bound only when both it and the callback are
     * non-null; otherwise its visibility and listener stay as they were.
     */
    private static View get(Activity activity , RelativeLayout parent, View refreshBtn, ClickCallback callback, @LayoutRes int layout){
        @SuppressLint("InflateParams")
        View loadView = View.inflate(activity, layout,null);
        if (refreshBtn!=null && callback!=null){
            refreshBtn.setVisibility(View.VISIBLE);
            refreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick();
                }
            });
        }
        return loadView;
    }

    /**
     * WRAP_CONTENT params with CENTER_IN_PARENT keep the failure view in the middle of the parent
     * whatever its measured size.
     */
    private static void addView(RelativeLayout parent, View view){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(view,layoutParams);
    }
}
