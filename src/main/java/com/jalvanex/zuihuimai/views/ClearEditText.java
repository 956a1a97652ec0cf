/*
 * Adds a hand-drawn clear mark to an AppCompat EditText, painted in the right padding rather than
 * set as a compound drawable. The constructor widens the right padding by the mark size so text
 * never runs under the mark. A text watcher and focus changes trigger redraws, and onDraw paints
 * the mark whenever isClearIconVisible holds. onTouchEvent uses the same test, plus the padding
 * boundary, to decide when lifting a finger empties the field.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that shows a small clear mark at its right end while it has focus and text. Tapping the
 * mark empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markSize;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The mark is 16dp square; at density 3 that is 48px, with a 6px stroke.
        markSize = (int) (16 * density);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(0xff999999);
        // The mark lives in this extra strip, and both onDraw and onTouchEvent find it through
        // getPaddingRight.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + markSize, getPaddingBottom());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A redraw after every edit lets the mark appear or vanish as the text goes
                // between empty and non-empty.
                invalidate();
            }
        });
    }

    /** True while the clear mark is shown. */
    public boolean isClearIconVisible() {
        // A disabled or unfocused field shows no mark, and a tap on its padding does nothing
        // special.
        return hasFocus() && isEnabled() && !TextUtils.isEmpty(getText());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining or losing focus changes isClearIconVisible, so the view must redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isClearIconVisible()) {
            return;
        }
        float half = markSize / 3f;
        // Scroll offsets are added because the canvas is scrolled with the text, which keeps the
        // mark fixed on screen. Example: width 300, paddingRight 58 (10 + 48) and markSize 48 give
        // cx = 300 - 58 + 24 - 12 = 254.
        float cx = getScrollX() + getWidth() - getPaddingRight() + markSize / 2f - markSize / 4f;
        float cy = getScrollY() + getHeight() / 2f;
        // Two diagonals through (cx, cy), each half = markSize / 3 long on either side, form the
        // X.
        canvas.drawLine(cx - half, cy - half, cx + half, cy + half, markPaint);
        canvas.drawLine(cx - half, cy + half, cx + half, cy - half, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is checked, so down and move events still reach the EditText. The hit area
        // is the whole right padding strip in view coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()
                && event.getX() >= getWidth() - getPaddingRight()) {
            setText("");
            // The lift is consumed, so the EditText does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
