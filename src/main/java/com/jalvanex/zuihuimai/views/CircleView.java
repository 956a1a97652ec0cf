/*
 * Draws a filled circle centred in the view, over a background colour. Its radius grows from
 * minRadius to half the smaller side as progress goes from 0 to 1. Each setter stores its value
 * and requests a redraw, and out-of-range values are reset to 0 at draw time.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private float progress;
    private int minRadius;
    private int color;
    private int backgroundColor;

    RectF oval = new RectF();
    /**
     * One Paint is reused by every onDraw.
     */
    Paint paint = new Paint();

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        progress = 0;
        minRadius = 0;
        color = Color.WHITE;
        backgroundColor = Color.TRANSPARENT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxRadius = Math.min(this.getWidth(), this.getHeight()) / 2;
        // Invalid minRadius or progress is written back as 0, so the reset lasts beyond this
        // frame.
        if (minRadius > maxRadius || minRadius < 0)
            minRadius = 0;
        if (progress > 1 || progress < 0)
            progress = 0;
        // E.g. a 200x100 view gives maxRadius 50; with minRadius 10 and progress 0.5, radius = 10
        // + (int)(40 * 0.5) = 30.
        int radius = minRadius + (int) ((maxRadius - minRadius) * progress);
        canvas.drawColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * postInvalidate lets a non-UI thread request the redraw, while the other setters use
     * invalidate, which runs on the UI thread.
     */
    public void setColorNotInUiThread(int color) {
        this.color = color;
        postInvalidate();
    }

}
