/*
 * Draws a rounded progress bar with a label centred on it, and the state field decides what is
 * shown. While running it shows the animated shownProgress as a percentage. After success or fail,
 * setProgress calls are ignored until start() resets the bar. Each fill goes through animateTo,
 * which cancels any earlier animator before starting. It runs an end callback only when its own
 * animation finishes without being cancelled.
 */
package com.jalvanex.zuihuimai.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvanex.zuihuimai.manager.ThemeHelper;

/**
 * Download progress bar of the upgrade dialog. start() shows it at 0, setProgress(0..100) fills it
 * smoothly with the percentage drawn on top, success() fills it, shows "完成" and then tells the
 * OnSuccessListener, and fail() turns it red with "下载失败".
 */
public class ElasticProgressBar extends View {

    public interface OnSuccessListener {
        void onSuccess();
    }

    private static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_SUCCESS = 2, STATE_FAIL = 3;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shownProgress;
    private int progress;
    private int state = STATE_IDLE;
    private int color;
    private ValueAnimator animator;
    private OnSuccessListener successListener;

    public ElasticProgressBar(Context context) {
        this(context, null);
    }

    public ElasticProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int themeColor = 0;
        try {
            themeColor = ThemeHelper.getInstance().getColorPrimary();
        } catch (Throwable ignored) {
        }
        // Falls back to a fixed default colour when the theme's primary colour is 0 or reading it
        // throws.
        color = themeColor != 0 ? themeColor : 0xff2196f3;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Using scaledDensity makes the 13sp label follow the user's font size setting.
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
    }

    public void start() {
        state = STATE_RUNNING;
        progress = 0;
        shownProgress = 0;
        invalidate();
    }

    public void setProgress(int value) {
        if (state == STATE_SUCCESS || state == STATE_FAIL) return;
        state = STATE_RUNNING;
        // Values are clamped, so 130 draws as 100 and -5 as 0. Each call animates from the
        // currently shown value rather than jumping to the new one.
        progress = Math.max(0, Math.min(100, value));
        animateTo(progress, null);
    }

    public void success() {
        state = STATE_SUCCESS;
        progress = 100;
        animateTo(100, new Runnable() {
            @Override
            public void run() {
                if (successListener != null) successListener.onSuccess();
            }
        });
    }

    public void fail() {
        state = STATE_FAIL;
        if (animator != null) animator.cancel();
        invalidate();
    }

    private void animateTo(float target, final Runnable end) {
        // Cancelling the running animation first means the newest target always wins.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                shownProgress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                // ValueAnimator.cancel also calls onAnimationEnd. The flag stops a run cancelled
                // by a later animateTo or by fail from reporting success.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!cancelled) end.run();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        barPaint.setColor(0xffe0e0e0);
        canvas.drawRoundRect(rect, h / 2, h / 2, barPaint);
        int fg = state == STATE_FAIL ? 0xffe53935 : color;
        barPaint.setColor(fg);
        // A failed bar is filled across its full width in red, whatever progress had been reached.
        float fill = state == STATE_FAIL ? w : w * shownProgress / 100f;
        if (fill > 0) {
            // The fill is at least as wide as it is tall, so its rounded ends form a full circle
            // at small values. With w = 400 and h = 48, 5% gives 20px and is drawn 48px wide.
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + Math.max(fill, h), getPaddingTop() + h);
            canvas.drawRoundRect(rect, h / 2, h / 2, barPaint);
        }
        // The (int) cast truncates, so a shown value of 49.7 reads "49%".
        String text = state == STATE_FAIL ? "下载失败" : state == STATE_SUCCESS ? "完成" : ((int) shownProgress) + "%";
        // Past 50% the fill reaches under the centred label, so the text turns white to stay
        // readable on the coloured part.
        textPaint.setColor(shownProgress > 50 || state == STATE_FAIL || state == STATE_SUCCESS ? 0xffffffff : 0xff333333);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the mean of ascent (negative) and descent centres the glyphs vertically.
        // With ascent -30 and descent 8, the baseline sits 11px below the middle.
        canvas.drawText(text, getWidth() / 2f, getPaddingTop() + h / 2 - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
