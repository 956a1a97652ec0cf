/*
 * Spaces and paints dividers for a LinearLayoutManager list. getItemOffsets and onDraw share
 * skip(), so a divider is drawn only where space was reserved. Each divider is sized from the
 * drawable's intrinsic height (vertical list) or width (horizontal list). It stretches across the
 * parent's content width or height, less the two extra insets.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the items of a linear list, drawn with a drawable resource. For a vertical list
 * the line is inset by paddingLeft and paddingRight (pixels); for a horizontal one they inset the
 * top and bottom. A divider follows the last item too unless setDrawLast(false).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;
    private final int mPaddingStart;
    private final int mPaddingEnd;
    private boolean mDrawLast = true;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawableId, int paddingLeft, int paddingRight) {
        // When the drawable cannot be loaded, dividerSize returns 0 and onDraw draws nothing, so
        // the list simply has no dividers.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Any orientation value other than HORIZONTAL is treated as VERTICAL.
        mOrientation = orientation == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        // Stored as start and end because in a horizontal list they inset the top and bottom.
        mPaddingStart = paddingLeft;
        mPaddingEnd = paddingRight;
    }

    /** Whether the last item gets a divider below (right of) it as well. */
    public void setDrawLast(boolean drawLast) {
        mDrawLast = drawLast;
    }

    private int dividerSize() {
        if (mDivider == null) return 0;
        int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // A drawable with no intrinsic size, such as a colour drawable reporting -1, still gets a
        // 1px line.
        return size > 0 ? size : 1;
    }

    private boolean skip(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items and mDrawLast false, position 4 is skipped. Views without an adapter
        // position are always skipped.
        return position == RecyclerView.NO_POSITION || (!mDrawLast && position >= count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (skip(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space only below the item in a vertical list, or to its right in a horizontal one.
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) return;
        // The size is computed once per pass, since it depends only on the drawable and
        // orientation.
        int size = dividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skip(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the child's bottom margin and spans the parent's padded
                // width, not the child's own width.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + mPaddingStart, top,
                        parent.getWidth() - parent.getPaddingRight() - mPaddingEnd, top + size);
            } else {
                // The horizontal case mirrors this: the line sits after the right margin and spans
                // the parent's padded height.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mPaddingStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - mPaddingEnd);
            }
            // One drawable serves every child, so its bounds are reset right before each draw.
            mDivider.draw(c);
        }
    }
}
