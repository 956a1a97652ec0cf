/*
 * Puts one tip view at a time into a placeholder container and takes it away again. A chain starts
 * with with, picks the container with to, then show or showLoadfail inflates or adopts a view.
 * setClickRetry and setErrorTipText act on the view and text left by the last show or
 * getFailTipView, so they must come after it. The static sCurrent map, shared by every instance,
 * records which view each container is showing. A newer tip from any instance therefore replaces
 * the old one, and an older instance's hide no longer hides the container. Hiding removes the
 * view, optionally after a fade, and sets the container GONE.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.DataTools.LoadProcessListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loading and load-failure tips shown in a page's placeholder (usually R.id.ll_loading):
 * LoadingTip.with(ctx).to(container).show(R.layout.loading_filter), .showLoadfail(code, reason)
 * .setClickRetry(..), LoadingTip.hide(tip, animate). A container shows one tip at a time (a new
 * one replaces the old), and it is hidden again when its tip goes.
 */
public class LoadingTip {

    /**
     * Keyed weakly by container and pointing weakly at the view, so this map keeps neither a
     * closed page's container nor a removed tip alive; an entry whose view was collected reads as
     * no current tip.
     */
    private static final Map<ViewGroup, WeakReference<View>> sCurrent = new WeakHashMap<>();

    private final Context mContext;
    private ViewGroup mContainer;
    /**
     * The tip last shown by this instance; hide clears it first, so a second hide does nothing.
     */
    private View mView;
    /**
     * Set only by getFailTipView, so after a plain show(layoutId) setErrorTipText does nothing.
     */
    private TextView mMessage;

    private LoadingTip(Context context) {
        mContext = context;
    }

    public static LoadingTip with(Context context) {
        return new LoadingTip(context);
    }

    public static void hide(LoadingTip tip, boolean animate) {
        if (tip != null) {
            tip.hide(animate);
        }
    }

    public LoadingTip to(View container) {
        // Anything that is not a ViewGroup, null included, leaves no container, and every later
        // show just returns this.
        mContainer = container instanceof ViewGroup ? (ViewGroup) container : null;
        return this;
    }

    public LoadingTip show(int layoutId) {
        if (mContainer == null) {
            return this;
        }
        // Inflated against the container but not attached, so the layout root's params are kept
        // and reused by show(View).
        return show(LayoutInflater.from(mContext).inflate(layoutId, mContainer, false));
    }

    public LoadingTip show(View view) {
        if (mContainer == null || view == null) {
            return this;
        }
        // Only the container's recorded tip is removed; its other children stay.
        View old = current(mContainer);
        if (old != null && old.getParent() == mContainer) {
            mContainer.removeView(old);
        }
        // A view still inside another parent is detached first, as addView throws for a view that
        // already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() != null) {
            mContainer.addView(view, view.getLayoutParams());
        } else {
            // A view without params, such as one built in code, fills the container.
            mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Resets the alpha in case this view was faded out by an earlier animated hide.
        view.setAlpha(1f);
        sCurrent.put(mContainer, new WeakReference<>(view));
        mContainer.setVisibility(View.VISIBLE);
        mView = view;
        return this;
    }

    /** Shows the failure tip for a DataTools.LoadProcessListener.ERROR_* code. */
    public LoadingTip showLoadfail(int errorCode, int reason) {
        if (mContainer == null) {
            return this;
        }
        // getFailTipView also sets mMessage, which show leaves alone, so setErrorTipText can
        // follow in the chain.
        show(getFailTipView(mContainer, errorCode));
        return this;
    }

    /** A tap on the failure tip runs listener (usually the load again). */
    public LoadingTip setClickRetry(View.OnClickListener listener) {
        // Acts on the view from the last show; before any show, or after hide, the listener is
        // dropped.
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
        return this;
    }

    public LoadingTip setErrorTipText(String text) {
        if (mMessage != null && text != null && text.length() > 0) {
            mMessage.setText(text);
        }
        return this;
    }

    public void hide() {
        hide(false);
    }

    private void hide(boolean animate) {
        // Cleared before the null checks, so repeat calls find nothing to remove.
        final View view = mView;
        final ViewGroup container = mContainer;
        mView = null;
        if (view == null || container == null) {
            return;
        }
        // Fades only while the view is still in the container; the end action checks ownership
        // again, as another tip may replace this one during the 200 ms.
        if (animate && view.getParent() == container) {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> remove(container, view)).start();
        } else {
            remove(container, view);
        }
    }

    /**
     * The container is hidden only while view is still its recorded tip; if a newer tip replaced
     * it, the container stays visible.
     */
    private static void remove(ViewGroup container, View view) {
        if (view.getParent() == container) {
            container.removeView(view);
        }
        if (current(container) == view) {
            sCurrent.remove(container);
            container.setVisibility(View.GONE);
        }
    }

    private static View current(ViewGroup container) {
        WeakReference<View> ref = sCurrent.get(container);
        // Null both when the container has no entry and when its view was collected.
        return ref != null ? ref.get() : null;
    }

    /**
     * The failure view for an error code (also used as the error view of lists), with its text;
     * not yet attached to parent.
     */
    public View getFailTipView(ViewGroup parent, int errorCode) {
        int layout;
        String text;
        // Connect failure and timeout share the network layout and differ only in text; any code
        // not listed falls to the server-error layout.
        switch (errorCode) {
            case LoadProcessListener.ERROR_CONNECT_FAILED:
                layout = R.layout.load_fail_net_error;
                text = "网络连接失败，点击重试";
                break;
            case LoadProcessListener.ERROR_TIMEOUT:
                layout = R.layout.load_fail_net_error;
                text = "网络连接超时，点击重试";
                break;
            case LoadProcessListener.ERROR_NOT_FOUND:
                layout = R.layout.load_fail_404;
                text = "内容不存在或已删除";
                break;
            default:
                layout = R.layout.load_fail_server_error;
                text = "服务器开小差了，点击重试";
                break;
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // The first TextView found depth first holds the message; setErrorTipText later writes to
        // the same one.
        mMessage = findTextView(view);
        // Text already set in the layout wins over the default text for the code.
        if (mMessage.getText() == null || mMessage.getText().length() == 0) {
            mMessage.setText(text);
        }
        // Clickable so the tip consumes taps instead of letting them fall through to the views
        // underneath.
        view.setClickable(true);
        return view;
    }

    /**
     * Depth first: the view itself if it is a TextView, else each child in order; null when none
     * is found.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
