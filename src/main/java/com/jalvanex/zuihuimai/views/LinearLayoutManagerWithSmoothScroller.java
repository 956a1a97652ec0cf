/*
 * Replaces the layout manager's smooth scroll with a LinearSmoothScroller subclass. That scroller
 * borrows the manager's own scroll direction, snaps the target to the start edge on both axes, and
 * spends less time per pixel.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition brings the target item to the top (start) of
 * the list, at a quicker pace than the default scroller.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built for every call and aimed at the requested adapter position.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the layout manager makes the direction respect orientation and
            // reverseLayout.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START stops with the target's top edge at the list's top, whichever way the
            // list scrolls.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 15 ms per inch. At 480 dpi that is about 0.031 ms per pixel,
            // so 1000px takes roughly 31 ms. The stock LinearSmoothScroller uses 25 ms per inch.
            return 15f / displayMetrics.densityDpi;
        }
    }
}
