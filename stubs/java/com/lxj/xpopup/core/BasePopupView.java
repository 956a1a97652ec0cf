// Stand-in for the XPopup library (not served by any registry): a popup shown as a full-window dimmed layer
// added to the activity's decor view; back key and outside taps dismiss it as popupInfo allows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();

    private boolean created;
    private boolean showing;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    /** Builds the popup's own content; runs once, on the first show, before onCreate(). */
    protected void initPopupContent() {
    }

    /** Called once, after the content exists, so subclasses can find and wire their views. */
    protected void onCreate() {
    }

    /** The content view, used to tell outside taps from taps on the popup. */
    protected View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::show);
            return this;
        }
        if (showing && getParent() != null) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalArgumentException("popup context must be an Activity");
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        animate().cancel();
        setAlpha(1f);
        requestFocus();
        return this;
    }

    /** Fades the popup out (dismiss() then takes it off the screen). */
    protected void doDismissAnimation() {
        animate().alpha(0f).setDuration(200).start();
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::dismiss);
            return;
        }
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public boolean isDismiss() {
        return !showing;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
            View content = getPopupContentView();
            float x = event.getX(), y = event.getY();
            boolean inside = content != null && x >= content.getLeft() && x < content.getRight()
                    && y >= content.getTop() && y < content.getBottom();
            if (!inside) dismiss();
        }
        // The layer takes every touch so nothing reaches the activity underneath.
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
