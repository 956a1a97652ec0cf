/*
 * Keeps the selected colour as a hue/saturation/value triple shared with an optional BrightTuner.
 * Touches on the wheel rewrite hue and saturation and push them into the tuner, while the tuner
 * writes the value back through onBrightnessChanged. Both paths redraw the marker and send
 * getColor to the listener. setColor and addBrightTuner only copy the current state into the tuner
 * and do not notify.
 */
package com.jalvanex.zuihuimai.controls.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the angle picks the hue and the distance from the centre the saturation. The
 * brightness comes from an attached BrightTuner. A touch on the wheel, or a change of the tuner,
 * reports the resulting colour to the OnColorChangedListener; setColor only moves the marker.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private BrightTuner brightTuner;
    private OnColorChangedListener listener;
    private float radius, cx, cy;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void addBrightTuner(BrightTuner tuner) {
        this.brightTuner = tuner;
        tuner.attach(this);
        tuner.setHueSaturation(hsv[0], hsv[1]);
        tuner.setBrightness(hsv[2]);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        if (brightTuner != null) {
            brightTuner.setHueSaturation(hsv[0], hsv[1]);
            brightTuner.setBrightness(hsv[2]);
        }
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Called by the tuner when the user changes the brightness. */
    void onBrightnessChanged(float value) {
        hsv[2] = value;
        invalidate();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) listener.onColorChanged(getColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (200 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        // An exact dimension is kept, and any other dimension shrinks to the smaller side. At 2x
        // density, with AT_MOST 1080 wide and an unspecified height, both sides resolve to the
        // 400px default.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // Leaves four stroke widths of margin so the marker still fits at the rim. Its radius is
        // three stroke widths plus half a stroke, so at 2x density the stroke is 4px, the margin
        // 16px and the marker reaches 14px out.
        radius = Math.max(1f, Math.min(w, h) / 2f - markerPaint.getStrokeWidth() * 4);
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            // Thirteen stops, going 0, 330, 300 and so on back to 0, close the circle. Hue falls
            // as the sweep turns clockwise on screen, which matches the counter-clockwise angle
            // that onTouchEvent reads and onDraw uses.
            hues[i] = Color.HSVToColor(new float[]{(360 - i * 30) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        // Composed over the sweep, this white centre fading to transparent at the radius gives
        // saturation 0 in the middle and 1 at the rim.
        Shader radial = new RadialGradient(cx, cy, radius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        // Negating the hue turns the y-down screen angle into the wheel's counter-clockwise one,
        // so hue 90 places the marker straight above the centre.
        double angle = Math.toRadians(-hsv[0]);
        float mx = cx + (float) Math.cos(angle) * hsv[1] * radius;
        float my = cy + (float) Math.sin(angle) * hsv[1] * radius;
        markerPaint.setColor(hsv[2] > 0.5f ? 0xff000000 : 0xffffffff);
        canvas.drawCircle(mx, my, markerPaint.getStrokeWidth() * 3, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - cx, dy = event.getY() - cy;
                // Negating dy makes angles grow counter-clockwise. atan2 returns -180..180, which
                // the next line moves into 0..360, so -90 (below the centre) becomes 270.
                float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
                hsv[0] = (hue + 360) % 360;
                // Touches outside the wheel are clamped to full saturation, so dragging past the
                // rim still picks a colour on the edge.
                hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
                if (brightTuner != null) brightTuner.setHueSaturation(hsv[0], hsv[1]);
                invalidate();
                notifyChanged();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
