// Stand-in for the VoiceAnimation widget (com.pl.voiceAnimation, not served by any registry): a row of
// rounded bars rising and falling like a voice level meter.
package com.pl.voiceAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceAnimator extends View {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceAnimator(Context context) {
        this(context, null);
    }

    public VoiceAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF5A5F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE || getWidth() == 0) return;
        float slot = getWidth() / (float) BARS;
        float w = slot * 0.5f;
        double phase = (System.currentTimeMillis() % 1200) / 1200.0 * 2 * Math.PI;
        for (int i = 0; i < BARS; i++) {
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin(phase + i * 0.7));
            float h = getHeight() * level;
            float left = i * slot + (slot - w) / 2;
            float top = (getHeight() - h) / 2;
            canvas.drawRoundRect(left, top, left + w, top + h, w / 2, w / 2, paint);
        }
        postInvalidateDelayed(50);
    }
}
