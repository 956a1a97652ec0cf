/*
 * Draws a brightness slider whose gradient runs from black to the picker's hue and saturation at
 * full value, with a ring thumb marking the current brightness. ColorPicker links itself through
 * attach and pushes hue, saturation and brightness in; a drag maps the touch x onto 0..1 along the
 * bar and hands the value back through onBrightnessChanged.
 */
package com.jalvanex.zuihuimai.controls.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal brightness bar for ColorPicker: black on the left, the wheel's current hue and
 * saturation at full brightness on the right. Dragging sets the brightness of the picker.
 */
public class BrightTuner extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    /**
     * Brightness starts at 1, so the thumb sits at the right end until the picker sets a value.
     */
    private float hue, saturation, brightness = 1f;
    private ColorPicker picker;

    public BrightTuner(Context context) {
        this(context, null);
    }

    public BrightTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(0xff666666);
    }

    void attach(ColorPicker picker) {
        this.picker = picker;
    }

    void setHueSaturation(float hue, float saturation) {
        this.hue = hue;
        this.saturation = saturation;
        updateShader();
        invalidate();
    }

    void setBrightness(float value) {
        brightness = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    private void updateShader() {
        // Before the first layout the bar has no width, so no gradient is built yet; onSizeChanged
        // calls this again once the size is known.
        if (bar.width() <= 0) return;
        int end = Color.HSVToColor(new float[]{hue, saturation, 1f});
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, 0xff000000, end, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * d), widthMeasureSpec), resolveSize((int) (32 * d), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = h / 2f;
        // Side padding of half the height keeps the thumb, whose radius is a third of the height,
        // inside the view at both ends. The bar is a third of the height tall, so with h = 60 it
        // spans y 20..40 and the thumb radius is 20.
        bar.set(pad, h / 2f - h / 6f, w - pad, h / 2f + h / 6f);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float x = bar.left + bar.width() * brightness;
        canvas.drawCircle(x, getHeight() / 2f, getHeight() / 3f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through to the shared handling, so the first touch also sets the
            // brightness. Asking the parent not to intercept keeps a scrolling ancestor from
            // taking over the drag.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (bar.width() <= 0) return true;
                // Touch x maps linearly along the bar and setBrightness clamps it: with the bar
                // from 30 to 330, x = 180 gives 0.5 and x = 400 gives 1.
                setBrightness((event.getX() - bar.left) / bar.width());
                if (picker != null) picker.onBrightnessChanged(brightness);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
