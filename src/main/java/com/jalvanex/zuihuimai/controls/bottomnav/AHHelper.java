package com.jalvanex.zuihuimai.controls.bottomnav;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawing helpers of the bottom bar.
 */
public class AHHelper {

    /**
     * Returns the drawable tinted with color. With forceTint the drawable itself gets a SRC_IN
     * colour filter (every user of that drawable sees it); otherwise a wrapped, mutated copy is
     * tinted. A null drawable gives null.
     */
    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color, boolean forceTint) {
        if (drawable == null) {
            return null;
        }
        if (forceTint) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
            return drawable;
        }
        Drawable wrapDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }
}
