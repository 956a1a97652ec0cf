package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes on a page: the visible part of the window shrinks
 * by more than a sixth of the screen while it is open.
 */
public class KeyboardEventHelper {

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                boolean isOpen = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 6;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
