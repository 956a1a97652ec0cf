package com.jalvanex.zuihuimai.controls.bottomnav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the main tabs. Swiping between pages is off unless setPagingEnabled(true); the bottom
 * bar switches pages through setCurrentItem.
 */
public class AHBottomNavigationViewPager extends ViewPager {
    private boolean enabled;

    public AHBottomNavigationViewPager(Context context) {
        super(context);
    }

    public AHBottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && super.onInterceptTouchEvent(event);
    }
}
