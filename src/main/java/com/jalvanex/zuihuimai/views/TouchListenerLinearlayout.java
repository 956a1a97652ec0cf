package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports every touch event it receives to a listener before its children see
 * it (used as the press-and-hold speech bar). The listener decides whether the event is consumed.
 */
public class TouchListenerLinearlayout extends LinearLayout {

    public interface OnTouchEventListener {
        /** @return true to consume the event here. */
        boolean onTouchEvent(MotionEvent event);
    }

    private OnTouchEventListener listener;

    public TouchListenerLinearlayout(Context context) {
        super(context);
    }

    public TouchListenerLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return listener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            return listener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
