/*
 * Draws a spinning arc by hosting an ArcDrawable inside a plain View. The view registers itself as
 * the drawable's callback so invalidateSelf redraws it, sets the drawable's bounds to the content
 * box on size change, and draws it in onDraw. Inside the drawable, a repeating ValueAnimator
 * drives a 0..1 fraction that sets both the start angle and the sweep. Detaching calls stop() so
 * the endless animator ends with the view.
 */
package com.jalvanex.zuihuimai.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Small indeterminate circular progress indicator. start() begins the spinning arc and stop()
 * ends it; the arc is drawn only while running. Callers recolour it through the public
 * mProgressDrawable (e.g. setColorFilter).
 */
public class ProgressViewMe extends View {

    /**
     * Typed as a plain Drawable, so start, stop and isRunning cast it back to ArcDrawable.
     */
    public final Drawable mProgressDrawable;

    public ProgressViewMe(Context context) {
        this(context, null);
    }

    public ProgressViewMe(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The stroke is 2.5dp, e.g. 7.5px at density 3.
        ArcDrawable drawable = new ArcDrawable(2.5f * density);
        // Without this callback, invalidateSelf in the drawable would not reach this view.
        drawable.setCallback(this);
        mProgressDrawable = drawable;
    }

    public void start() {
        ((ArcDrawable) mProgressDrawable).start();
    }

    public void stop() {
        ((ArcDrawable) mProgressDrawable).stop();
    }

    public boolean isRunning() {
        return ((ArcDrawable) mProgressDrawable).isRunning();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 24dp on both axes, 72px at density 3. resolveSize lets an exact
        // spec, or a smaller AT_MOST limit, win.
        int def = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are the content box inside padding, and they are updated only when the size
        // changes.
        mProgressDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // View.invalidateDrawable redraws only for drawables this method accepts, so the arc's
        // frame updates depend on it.
        return who == mProgressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mProgressDrawable.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator and clears it.
        stop();
        super.onDetachedFromWindow();
    }

    /** A quarter-to-three-quarter arc that turns once every second while running. */
    static class ArcDrawable extends Drawable implements Animatable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private ValueAnimator animator;
        /**
         * Animated value in [0, 1], advancing linearly over each one-second turn.
         */
        private float fraction;

        ArcDrawable(float strokeWidth) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0xff999999);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The arc is drawn only while an animator exists, so a stopped view is blank.
            if (!isRunning()) return;
            Rect b = getBounds();
            float inset = paint.getStrokeWidth() / 2;
            // Insetting by half the stroke keeps the stroke inside the bounds. A 72x72 box with a
            // 7.5px stroke gives a 64.5px circle.
            float size = Math.min(b.width(), b.height()) - 2 * inset;
            oval.set(b.centerX() - size / 2, b.centerY() - size / 2, b.centerX() + size / 2, b.centerY() + size / 2);
            // The sweep is 270 at fraction 0 and 1 and 90 at 0.5, so the arc shrinks and regrows
            // each turn. At fraction 0.25, |0.5 - 1| = 0.5 gives 180.
            float sweep = 90 + 180 * Math.abs(fraction * 2 - 1);
            // The start angle turns a full circle per cycle, measured in degrees clockwise from
            // three o'clock.
            canvas.drawArc(oval, fraction * 360, sweep, false, paint);
        }

        @Override
        public void start() {
            // Calling start again while running creates no second animator.
            if (isRunning()) return;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    // Each frame stores the new fraction and redraws through the view callback.
                    fraction = (float) a.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animator.start();
            // The immediate invalidation makes the arc appear without waiting for the first
            // animator frame.
            invalidateSelf();
        }

        @Override
        public void stop() {
            if (animator != null) {
                animator.cancel();
                // A null animator is what isRunning reads as stopped.
                animator = null;
            }
            // Redrawing after stop clears the arc from the screen.
            invalidateSelf();
        }

        @Override
        public boolean isRunning() {
            return animator != null;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the arc covers only part of its bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
