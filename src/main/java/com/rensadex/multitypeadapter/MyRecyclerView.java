/*
 * RecyclerView that changes how a touch-down during a fling is handled. When a finger lands while
 * the list is still settling, ancestors are allowed to intercept again. If the list is at either
 * end, the fling is stopped and the touch is not intercepted; otherwise the default interception
 * result is used.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The state is read before calling super, because RecyclerView's own handling of a down
        // event during settling can switch the state to dragging.
        boolean isScrolling = getScrollState() == SCROLL_STATE_SETTLING;
        boolean touchResponse = super.onInterceptTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isScrolling) {
            getParent().requestDisallowInterceptTouchEvent(false);
            if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                stopScroll();
                return false;
            } else {
                return touchResponse;
            }
        } else {
            return touchResponse;
        }
    }
}
