package com.example.ruanmeiauthshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinning wheel shown while the verification page loads. It spins whenever it is
 * visible.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private float barColorAlpha;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * d);
        rimPaint.setColor(0x22000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * d);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xff5588ff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - barPaint.getStrokeWidth();
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        circle.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circle, 0, 360, false, rimPaint);
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(circle, start, 90, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
