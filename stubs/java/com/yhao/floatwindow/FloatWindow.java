// Stand-in for the FloatWindow library (com.yhao.floatwindow, JitPack only): overlay windows added through the WindowManager, kept by tag.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window != null) window.dismiss();
    }

    public static class B {
        final Context context;
        View view;
        int x, y;
        boolean desktopShow;
        int moveType;
        String tag = DEFAULT_TAG;
        PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        /** screenType 0 = a share of the screen width, 1 = of the height. */
        public B setY(int screenType, float ratio) {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.y = (int) ((screenType == 0 ? dm.widthPixels : dm.heightPixels) * ratio);
            return this;
        }

        /**
         * desktopShow is stored but never read in this stub, so the window stays as it is when the
         * app goes to the background. The library hides the window there unless this is set to
         * true.
         */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        /** 0 fixed; any other type can be dragged. */
        public B setMoveType(int moveType) {
            // Any non-zero type only follows the finger in this stub. The library's slide and back
            // types also animate the window after release, to a screen edge or back to where it
            // started.
            this.moveType = moveType;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public void build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            if (windows.containsKey(tag)) throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            Impl window = new Impl(this);
            windows.put(tag, window);
            window.show();
        }
    }

    private static class Impl extends IFloatWindow {
        private final B b;
        private final WindowManager wm;
        private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean added, asked;

        Impl(B b) {
            this.b = b;
            wm = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            lp.format = PixelFormat.RGBA_8888;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = b.x;
            lp.y = b.y;
            if (b.moveType != 0) b.view.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY;
                int startX, startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = lp.x;
                            startY = lp.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            lp.x = startX + (int) (event.getRawX() - downX);
                            lp.y = startY + (int) (event.getRawY() - downY);
                            if (added) wm.updateViewLayout(b.view, lp);
                            break;
                    }
                    return true;
                }
            });
        }

        @Override
        public void show() {
            if (added) {
                b.view.setVisibility(View.VISIBLE);
                return;
            }
            if (asked) return; // permission was refused once; the listener already heard it
            asked = true;
            final PermissionListener listener = b.permissionListener;
            // Without overlay permission this stub answers onFail at once. The library instead
            // opens the system screen for granting overlay permission and answers after the user
            // returns.
            boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(b.context);
            if (allowed) {
                try {
                    wm.addView(b.view, lp);
                    added = true;
                } catch (RuntimeException e) {
                    allowed = false;
                }
            }
            final boolean ok = allowed;
            // Answered later, as after the permission screen, so callers finish building first.
            if (listener != null) main.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) listener.onSuccess();
                    else listener.onFail();
                }
            });
        }

        @Override
        public void hide() {
            b.view.setVisibility(View.INVISIBLE);
        }

        @Override
        public View getView() {
            return b.view;
        }

        @Override
        void dismiss() {
            if (added) {
                added = false;
                wm.removeView(b.view);
            }
        }
    }
}
