package com.jalvanex.zuihuimai.utils;

import android.content.Context;

/**
 * Resource ids looked up by name, for views and pictures numbered in their names.
 */
public class ResUtils {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
