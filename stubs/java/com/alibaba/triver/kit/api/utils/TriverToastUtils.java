// Stand-in for the Triver mini-app container (com.alibaba.triver, not served by any registry): toasts.
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.widget.Toast;

public class TriverToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
