/*
 * Clips the image to a rounded rectangle by wrapping the parent's onDraw in a canvas save,
 * clipPath and restore. The path is rebuilt on every draw from the current size and radius, so
 * size changes need no extra handling. setRadius invalidates so a new radius shows at once.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to a rounded rectangle (4dp corners unless setRadius is
 * called).
 */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 4dp, e.g. 12px at density 3.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radiusPx) {
        this.radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less, or a view with no size yet, draws unclipped.
        if (radius > 0 && getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            // The clip covers the whole view including padding, so the corners round at the view's
            // edges, not the image's.
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            // Restoring to the saved count removes the clip before anything else is drawn on this
            // canvas.
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
