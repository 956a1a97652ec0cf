/*
 * Cycles a TextSwitcher through a list of strings on the main-thread handler. setTextList stores
 * the strings and shows the first without animation. startAutoScroll posts the next runnable,
 * which advances currentId modulo the list size, switches to that text through setText and reposts
 * itself after stillTime. The scrolling flag gates the runnable; detaching removes pending posts,
 * and attaching reposts them while the flag is still set. Line views come from makeView, are
 * styled by styleLine and share one click handler that reports currentId.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text that scrolls vertically through a list of texts, one at a time. Each text stays
 * for setTextStillTime ms and the change is animated over setAnimTime ms. A tap reports the index
 * of the text on screen.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Bound to the main looper so the runnable changes views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    /**
     * Defaults until changed: 14sp text, 5px padding, opaque black, 3000 ms still time and 300 ms
     * animations.
     */
    private float mTextSize = 14;
    private int mPadding = 5;
    private int textColor = 0xff000000;
    private long stillTime = 3000;
    private long animTime = 300;
    /**
     * -1 means no text is shown.
     */
    private int currentId = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Stops a run that was already queued after stopAutoScroll or after the list emptied.
            if (!scrolling || textList.isEmpty()) return;
            // Wraps around: with three texts the index goes 0, 1, 2, 0, and so on.
            currentId = (currentId + 1) % textList.size();
            // setText on a TextSwitcher plays the in and out animations installed by setAnimTime.
            setText(textList.get(currentId));
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text size in sp, padding in px, and text colour of each line. Call before the first text. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        // setFactory adds the switcher's line views, so it runs only while there are none;
        // otherwise the existing lines are restyled in place.
        if (getChildCount() == 0) {
            setFactory(this);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TextView) styleLine((TextView) getChildAt(i));
            }
        }
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        animTime = animDuration;
        // The new line slides up from one own-height below (Y from 1 to 0), and the old one leaves
        // upward (Y from 0 to -1).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** Replaces the texts; the first one is shown at once. */
    public void setTextList(ArrayList<String> titles) {
        // A factory must exist before setCurrentText can show anything.
        if (getChildCount() == 0) setFactory(this);
        textList.clear();
        if (titles != null) textList.addAll(titles);
        // Resetting first leaves currentId at -1 when the new list is empty, so clicks report
        // nothing.
        currentId = -1;
        if (!textList.isEmpty()) {
            currentId = 0;
            // setCurrentText shows the first text without animation.
            setCurrentText(textList.get(0));
        }
    }

    public void startAutoScroll() {
        // Clearing any pending post first means repeated calls never queue two runnables.
        stopAutoScroll();
        // Fewer than two texts leaves scrolling false, so nothing is posted.
        if (textList.size() < 2) return;
        scrolling = true;
        // The first change comes after one full still time.
        handler.postDelayed(next, stillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void styleLine(TextView t) {
        t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        // The size is applied in sp, so it follows the user's font scale.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        styleLine(t);
        // Clickable so taps land on the line views that carry the listener.
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check skips clicks when nothing is shown (-1) or the index no longer
                // fits the list.
                if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
        return t;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(next);
            // Resumes after reattach with a full still time, dropping any stale post first.
            handler.postDelayed(next, stillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is removed; scrolling stays set so onAttachedToWindow can resume.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
