// Stand-in for the XPopup library (not served by any registry): a popup whose getImplLayoutId() content sits in
// the middle of the screen, sized by getPopupWidth()/getMaxWidth()/getMaxHeight().
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {

    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int popupWidth = getPopupWidth(), maxWidth = getMaxWidth(), maxHeight = getMaxHeight();
                if (popupWidth > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit(popupWidth, widthMeasureSpec), MeasureSpec.EXACTLY);
                } else if (maxWidth > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit(maxWidth, widthMeasureSpec), MeasureSpec.AT_MOST);
                }
                if (maxHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit(maxHeight, heightMeasureSpec), MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        addView(centerPopupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static int limit(int size, int spec) {
        return FrameLayout.MeasureSpec.getMode(spec) == FrameLayout.MeasureSpec.UNSPECIFIED
                ? size : Math.min(size, FrameLayout.MeasureSpec.getSize(spec));
    }

    @Override
    protected void initPopupContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, centerPopupContainer, true);
        }
    }

    /** Up to 80% of the screen width unless a subclass says otherwise. */
    @Override
    protected int getMaxWidth() {
        // Always a share of the display width in this stub; the real view returns
        // popupInfo.maxWidth when that is set, and falls back to a share of the window width only
        // when it is 0.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
