/*
 * Turns touches on a TextView's spans into clicks and long presses. On ACTION_DOWN over a
 * ClickableSpan or ClickableImageSpan it records the time, highlights the span through Selection
 * and, for CustomURLSpan and image spans, posts a delayed long-press Runnable. On ACTION_UP a
 * press shorter than the long-press timeout fires the span's onClick, and the pending Runnable is
 * removed. Touches outside any span and ACTION_CANCEL clear the selection state and pending
 * callbacks. The touch fields live in one shared instance, so every TextView using it shares that
 * state.
 */
package com.jalvanex.zuihuimai.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 自定义的文本Link处理类
 */

public class ClickableMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on first call and reused afterwards, with no locking.
     */
    private static ClickableMovementMethod sInstance;
    /**
     * Span whose long press is pending; cleared on release, cancel or a touch outside spans, and
     * the Runnable checks it for null before firing.
     */
    private CustomURLSpan touchedUrlSpan;
    private ClickableImageSpan touchedImgSpan;
    private Runnable longClickRunnable;
    private Runnable imgLongClickRunnable;
    /**
     * Time of the last ACTION_DOWN on either kind of span, used on ACTION_UP to tell a click from
     * a long press.
     */
    private long lastActionDownTime;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    //重写以下方法以实现Link的处理，该方法决定Link类型文本的点击反应。
    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                // Converts the touch from view coordinates to layout coordinates by removing
                // padding and adding scroll, e.g. x 120 with left padding 20 and scrollX 0 gives
                // 100.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Finds the character offset under the touch; spans covering that offset are the
                // ones treated as touched.
                int off = layout.getOffsetForHorizontal(line, x);

                //Link类ClickableSpan
                final ClickableSpan[] urlTouchedSpans = buffer.getSpans(off, off, ClickableSpan.class);
                //图片
                ClickableImageSpan[] imgTouchedSpans = buffer.getSpans(off, off, ClickableImageSpan.class);

                // Link spans win over image spans when both cover the offset.
                if (urlTouchedSpans.length != 0) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //按下时间短于长按阈值时视为点击
                        if (System.currentTimeMillis() - lastActionDownTime < ViewConfiguration.getLongPressTimeout()){
                            urlTouchedSpans[0].onClick(widget);
                        }
                        if (longClickRunnable != null) {
                            widget.removeCallbacks(longClickRunnable);
                            longClickRunnable = null;
                            touchedUrlSpan = null;
                        }
                    } else {

                        // Reset only on a new press; a release with no earlier press on a span
                        // compares against an old time.
                        lastActionDownTime = System.currentTimeMillis();

                        //设置用以实现ClickableSpan效果的背景色span
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(urlTouchedSpans[0]),
                                buffer.getSpanEnd(urlTouchedSpans[0]));

                        // Only CustomURLSpan gets a long press; other ClickableSpans can only be
                        // clicked.
                        if (urlTouchedSpans[0] instanceof CustomURLSpan) {
                            touchedUrlSpan = (CustomURLSpan) urlTouchedSpans[0];

                            longClickRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (touchedUrlSpan != null) {
                                        touchedUrlSpan.onLongClick(widget);
                                    }
                                }
                            };
                            widget.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                        }
                    }

                    // Returning true consumes the event so the TextView does no further handling
                    // of touches on a link.
                    return true;

                } else if (imgTouchedSpans.length != 0) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        LogUtil.e("TAG","current: "+System.currentTimeMillis());
                        LogUtil.e("TAG","last: "+lastActionDownTime);

                        // Same short-press test as for links, sharing lastActionDownTime.
                        if (System.currentTimeMillis() - lastActionDownTime < ViewConfiguration.getLongPressTimeout()){
                            imgTouchedSpans[0].onClick(widget);
                        }
                        if (imgLongClickRunnable != null) {
                            widget.removeCallbacks(imgLongClickRunnable);
                            imgLongClickRunnable = null;
                            touchedImgSpan = null;
                        }
                    } else {

                        lastActionDownTime = System.currentTimeMillis();

                        //设置用以实现ClickableSpan效果的背景色span
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(imgTouchedSpans[0]),
                                buffer.getSpanEnd(imgTouchedSpans[0]));

                        // Held in the field rather than captured, so a later cancel or touch
                        // outside spans can null it and stop a pending long press.
                        touchedImgSpan = imgTouchedSpans[0];

                        imgLongClickRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (touchedImgSpan != null) {
                                    touchedImgSpan.onLongClick(widget);
                                }
                            }
                        };
                        widget.postDelayed(imgLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                    }

                    return true;
                } else {
                    //消除背景色
                    Selection.removeSelection(buffer);
                    if (longClickRunnable != null) {
                        widget.removeCallbacks(longClickRunnable);
                        longClickRunnable = null;
                    }
                    if (imgLongClickRunnable != null) {
                        widget.removeCallbacks(imgLongClickRunnable);
                        imgLongClickRunnable = null;
                    }
                    touchedUrlSpan = null;
                    touchedImgSpan = null;
                }
                break;

            // ACTION_MOVE and other actions are not handled, so a pending long press keeps its
            // timer until ACTION_UP or ACTION_CANCEL.
            case MotionEvent.ACTION_CANCEL://取消事件时移除待执行的长按回调并清空已触摸的span
                if (longClickRunnable != null) {
                    widget.removeCallbacks(longClickRunnable);
                    longClickRunnable = null;
                }

                if (imgLongClickRunnable != null){
                    widget.removeCallbacks(imgLongClickRunnable);
                    imgLongClickRunnable = null;
                }

                touchedUrlSpan = null;
                touchedImgSpan = null;

                break;
        }

        // Everything not consumed above returns false without calling LinkMovementMethod's
        // handling.
        return false;
    }


    /**
     * Overrides the parent's setup so that initialising the text only removes any selection.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        //EditText获取焦点的时候不显示背景色。
        Selection.removeSelection(text);
    }
}
