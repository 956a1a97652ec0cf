/*
 * Draws one colour as a disc sized to the smaller side of the padded area, with a ring inside its
 * edge; setColor stores the colour and redraws.
 */
package com.jalvanex.zuihuimai.controls.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Filled circle of one colour with a thin grey ring, centred in the view (colour preview and
 * colour swatches of the theme picker).
 */
public class CircleView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xff000000;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(getResources().getDisplayMetrics().density);
        ring.setColor(0x22000000);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller padded side, so a 100×60 content area gives a circle of
        // radius 30 centred in it.
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        fill.setColor(color);
        canvas.drawCircle(cx, cy, r, fill);
        // Insetting by half the stroke width keeps the whole ring on the disc instead of
        // straddling its edge.
        canvas.drawCircle(cx, cy, r - ring.getStrokeWidth() / 2, ring);
    }
}
