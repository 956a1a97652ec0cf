/*
 * A RelativeLayout that remembers the screen coordinates of the most recent touch-down reaching
 * it, so code handling a later click can ask where the touch began. It records the point in
 * dispatchTouchEvent before passing the event on, so the point is stored even when a child
 * consumes the touch.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickEventCoordinatesRelativeLayout extends RelativeLayout {

    /**
     * Reads as (0,0) until the first touch arrives.
     */
    private Point mLastClickEventCoordinates = new Point();

    public ClickEventCoordinatesRelativeLayout(Context context) {
        super(context);
    }

    public ClickEventCoordinatesRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEventCoordinatesRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen and truncated to int; only ACTION_DOWN
            // records them, so moves and extra pointers never overwrite the point.
            mLastClickEventCoordinates.set((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 返回最后一次的点击事件的坐标点.
     */
    public int getLastClickRawX() {
        return mLastClickEventCoordinates.x;
    }

    /**
     * Reads the same stored point as getLastClickRawX.
     */
    public int getLastClickRawY() {
        return mLastClickEventCoordinates.y;
    }
}
