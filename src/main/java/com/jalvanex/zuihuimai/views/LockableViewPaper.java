package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setLocked(true). Pages can still be changed
 * from code (setCurrentItem) while locked.
 */
public class LockableViewPaper extends ViewPager {
    private boolean locked;

    public LockableViewPaper(Context context) {
        super(context);
    }

    public LockableViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Multi-touch can hand ViewPager a pointer index it no longer knows.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
