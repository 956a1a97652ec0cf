// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): status bar icon style.
package com.alibaba.triver.kit.api.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {
    /** isDark = dark icons (for a light bar). */
    @SuppressWarnings("deprecation")
    public static void changeStyle(Activity activity, boolean isDark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
