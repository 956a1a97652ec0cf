/*
 * Custom-drawn switch view whose whole visual state comes from the checked flag and the primary
 * colour, both read in onDraw. A click goes through toggle, which checks the enabled state and
 * plays a sound, then setChecked, which redraws and notifies the listener only when the value
 * really changes. Measuring asks for a default size, and drawing fits a 1.7:1 track into whatever
 * space the layout gives.
 */
package com.jalvanex.zuihuimai.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import com.jalvanex.zuihuimai.manager.ThemeHelper;

/**
 * Drawn on/off switch: a rounded track with a round thumb. A click toggles it (when enabled);
 * setChecked and toggle report a change of state to the OnCheckedChangeListener. The "on" colour
 * follows the theme and can be changed with setColorPrimary.
 */
public class SwitchPlus extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchPlus switchPlus, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int colorPrimary;
    private OnCheckedChangeListener listener;

    public SwitchPlus(Context context) {
        this(context, null);
    }

    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If ThemeHelper throws or returns 0, the colour stays 0, so the fixed fallback on the
        // next line is used.
        int themeColor = 0;
        try {
            themeColor = ThemeHelper.getInstance().getColorPrimary();
        } catch (Throwable ignored) {
        }
        colorPrimary = themeColor != 0 ? themeColor : 0xff2196f3;
        setClickable(true);
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // An unchanged value returns here, so the listener fires only on a real change, and a
        // listener that sets the same value again does not call itself back.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        // A disabled switch still takes the click but ignores it; setChecked itself does not check
        // the enabled state.
        if (!isEnabled()) return;
        playSoundEffect(SoundEffectConstants.CLICK);
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setColorPrimary(int color) {
        this.colorPrimary = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The whole view is dimmed to 40% opacity while disabled and shown fully opaque otherwise.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default is 44×26 dp, and resolveSize keeps an EXACTLY spec or caps it at an AT_MOST
        // spec; at density 2 this asks for 88×52 px.
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec), resolveSize((int) (26 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track height th is limited by both height and width/1.7; for a content area of 88×52
        // px, 88/1.7≈51.8, so th≈51.8 and the track fills the width.
        float th = Math.min(h, w / 1.7f);
        // Any space left over after the 1.7:1 track is split evenly, which centres the track in
        // both directions.
        float left = getPaddingLeft() + (w - th * 1.7f) / 2f;
        float top = getPaddingTop() + (h - th) / 2f;
        track.set(left, top, left + th * 1.7f, top + th);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? colorPrimary : 0xffcccccc);
        canvas.drawRoundRect(track, th / 2, th / 2, paint);
        // The radius is th/2 − 0.1·th = 0.4·th, which leaves a 0.1·th margin between the thumb and
        // the track edge.
        float r = th / 2 - th * 0.1f;
        // The centre sits th/2 in from the track end, so the thumb is concentric with the rounded
        // cap; for th=50 the radius is 20.
        float cx = checked ? track.right - th / 2 : track.left + th / 2;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, track.centerY(), r, paint);
    }
}
