/*
 * Reserves and paints divider gaps for a RecyclerView grid. getItemOffsets adds dividerWidth
 * pixels to the right of and below each cell, except in the last column and last row. onDraw fills
 * exactly those gaps with the paint colour. Both passes use the same position arithmetic, which
 * treats every item as one span wide with rows filled left to right.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws thin lines between the cells of a grid: one on the right of every cell that is not in the
 * last column, and one below every cell that is not in the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerWidth;
    private final Paint mPaint = new Paint();

    public DividerGridItemDecoration(Context context, int dividerWidth, int color) {
        // Widths below 1 become 1, so a divider always takes at least one pixel.
        mDividerWidth = Math.max(1, dividerWidth);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A non-grid layout manager counts as one column. Every item is then in the last column
        // and gets no right gap, and only the final item lacks a bottom gap.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // With spanCount 3, positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Ceiling division: 7 items in 3 columns give 3 rows, so only position 6 is in the last
        // row. Positions 4 and 5 still get a bottom gap even though nothing sits below them.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, take no extra space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Gaps go only to the right and below, so the outer left and top edges of the grid stay
        // flush.
        outRect.set(0, 0, isLastColumn(position, spanCount) ? 0 : mDividerWidth,
                isLastRow(position, spanCount, itemCount) ? 0 : mDividerWidth);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastColumn(position, spanCount)) {
                // The vertical strip runs mDividerWidth past the cell bottom so it also fills the
                // corner where it crosses the horizontal gap.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop() - params.topMargin, left + mDividerWidth,
                        child.getBottom() + params.bottomMargin + mDividerWidth, mPaint);
            }
            if (!isLastRow(position, spanCount, itemCount)) {
                // The horizontal strip likewise runs mDividerWidth past the right margin, and both
                // strips start outside the child's margins.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + mDividerWidth, top + mDividerWidth, mPaint);
            }
        }
    }
}
