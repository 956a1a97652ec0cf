/*
 * Centres an inline image on the text's font instead of on the baseline. getSize widens the line
 * metrics around the font's centre when the image is taller than the font. draw then translates
 * the canvas so the image's middle lands on that same centre.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An ImageSpan drawn centred on the text line instead of sitting on the baseline.
 */
public class ImageSpanAlignCenter extends ImageSpan {

    public ImageSpanAlignCenter(Context context, int resourceId) {
        super(context, resourceId);
    }

    public ImageSpanAlignCenter(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // Example: ascent -30 and descent 10 give a font height of 40 and a centre at -10. A
            // 61-pixel image then gets an ascent of -40 and a descent of 21. Writing height -
            // height/2 keeps odd heights whole.
            if (height > fontHeight) {
                int centre = pfm.ascent + fontHeight / 2;
                fm.ascent = fm.top = centre - height / 2;
                fm.descent = fm.bottom = centre + height - height / 2;
            } else {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
        }
        // The width is taken from the drawable's right bound, so its bounds must be set with the
        // left edge at 0.
        return d.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: baseline y 100, ascent -30, descent 10 and a 60-pixel image put the font centre
        // at 90 and the image top at 60.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        // save and restore undo the translation so later spans draw at their own positions.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
