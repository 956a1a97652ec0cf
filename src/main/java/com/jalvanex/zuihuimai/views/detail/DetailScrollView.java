package com.jalvanex.zuihuimai.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll container of the deal detail page. It reports scroll positions and finger-down events to
 * one listener, tells whether the end of the page (where the related list sits) is within a
 * screen of being shown, and scrolls smoothly to the top or to a given offset.
 */
public class DetailScrollView extends NestedScrollView {

    public interface onScrollChangeListener {
        void onScrollChange(int l, int t);

        void onDownMotionEvent();
    }

    private onScrollChangeListener mListener;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(onScrollChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * True when the content fits in the view, or when less than one view height of content is left
     * below the visible area.
     */
    public boolean canShowRelatedList() {
        if (getChildCount() == 0) return true;
        View child = getChildAt(0);
        int remaining = child.getHeight() - (getScrollY() + getHeight());
        return child.getHeight() <= getHeight() || remaining <= getHeight();
    }

    public void scrollToTop() {
        smoothScrollTo(0, 0);
    }

    /** Smoothly scrolls so that offset y is at the top of the view. */
    public void scrollTo(int y) {
        smoothScrollTo(0, Math.max(0, y));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChange(l, t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
