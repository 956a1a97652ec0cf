// Stand-in for the LoopView wheel picker (com.weigan.loopview, not served by any registry): a looping wheel of
// text items; drag or fling it, it settles on the nearest item and reports that item's index.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final int IDLE = 0, FLING = 1, SETTLE = 2;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    private final float textSize, itemHeight;
    private OnItemSelectedListener listener;
    private int initPosition;
    private float offsetY; // how far the wheel has turned, in px (positive = later items)
    private int lastScrollerY;
    private int mode = IDLE;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                mode = IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offsetY += dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) -vy, 0, 0, -1000000, 1000000);
                mode = FLING;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        offsetY = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return wrap(initPosition + Math.round(offsetY / itemHeight));
    }

    private int wrap(int index) {
        int n = items.size();
        return n == 0 ? 0 : ((index % n) + n) % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        if (items.isEmpty()) return;
        int center = Math.round(offsetY / itemHeight);
        float rest = offsetY - center * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -half; k <= half; k++) {
            float y = cy + k * itemHeight - rest;
            float distance = Math.abs(y - cy) / (itemHeight * half);
            boolean selected = Math.abs(y - cy) < itemHeight / 2;
            textPaint.setColor(selected ? 0xFF313131 : 0xFFAFAFAF);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            canvas.drawText(items.get(wrap(initPosition + center + k)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == IDLE) settle();
        return handled || super.onTouchEvent(event);
    }

    private void settle() {
        float target = Math.round(offsetY / itemHeight) * itemHeight;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, Math.round(target - offsetY), 200);
        mode = SETTLE;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mode == IDLE) return;
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            offsetY += y - lastScrollerY;
            lastScrollerY = y;
            postInvalidateOnAnimation();
            return;
        }
        if (mode == FLING) {
            settle();
            return;
        }
        mode = IDLE;
        offsetY = Math.round(offsetY / itemHeight) * itemHeight;
        invalidate();
        if (listener != null && !items.isEmpty()) listener.onItemSelected(getSelectedItem());
    }
}
