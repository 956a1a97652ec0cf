/*
 * Slides a bottom view off screen in step with the app bar's scroll, but only while the
 * "autoHideAppbarAndBottomBar" preference is on (it defaults to true). CoordinatorLayout calls
 * layoutDependsOn to tie the child to an AppBarLayout, then calls onDependentViewChanged each time
 * that bar moves.
 */
package com.jalvanex.zuihuimai.views.behvaior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.views.IthomeAppbarLayout;

public class CommonBottomBehavior extends CoordinatorLayout.Behavior {

    /**
     * Divisor that turns the app bar offset into a fraction of the child's height; it is read from
     * a dimension resource and can be replaced with setToolbarHeight.
     */
    private int mToolbarHeight;

    public CommonBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToolbarHeight = (int) context.getResources().getDimension(R.dimen.common_toolbar_height);

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (Boolean) SPUtils.get(child.getContext(), "autoHideAppbarAndBottomBar", true)
                && dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean r;
        // The preference is read on every change, so turning it off stops further movement but
        // leaves the last translation in place.
        if ((Boolean) SPUtils.get(child.getContext(), "autoHideAppbarAndBottomBar", true) && ((Boolean) SPUtils.get(child.getContext(), "autoHideAppbarAndBottomBar", true))) {
            try {
                // Slide the bottom view out in proportion to how far the app bar has scrolled
                ViewCompat.setTranslationY(child, child.getHeight() * ((float) ((IthomeAppbarLayout) dependency).getCurrentOffset() / mToolbarHeight));
                r = true;
            } catch (Exception e) {
                r = false;
            }
        } else {
            r = false;
        }
        return r;
    }

    public void setToolbarHeight(int mToolbarHeight) {
        this.mToolbarHeight = mToolbarHeight;
    }

}
