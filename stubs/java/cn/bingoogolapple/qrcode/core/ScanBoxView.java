// Stand-in for BGA QRCode (cn.bingoogolapple.qrcode, not served by any registry): the scan frame drawn over the
// preview, with its tip text underneath.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "将二维码/条码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(dp);
        cornerPaint.setColor(0xFF00FF00);
        cornerPaint.setStrokeWidth(3 * dp);
        tipPaint.setColor(0xFFFFFFFF);
        tipPaint.setTextSize(14 * dp);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    /**
     * Unlike the BGA library's frame, which animates a scan line across the box, this stub draws a
     * still picture. It shows a dimmed backdrop, a white frame, green corner marks and the tip
     * text below.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2.5f;
        float right = left + size, bottom = top + size, c = size / 10;
        canvas.drawARGB(0x60, 0, 0, 0);
        canvas.drawRect(left, top, right, bottom, framePaint);
        float[] corners = {left, top, left + c, top, left, top, left, top + c,
                right, top, right - c, top, right, top, right, top + c,
                left, bottom, left + c, bottom, left, bottom, left, bottom - c,
                right, bottom, right - c, bottom, right, bottom, right, bottom - c};
        canvas.drawLines(corners, cornerPaint);
        if (tipText != null && getWidth() > 0) {
            StaticLayout layout = StaticLayout.Builder.obtain(tipText, 0, tipText.length(), tipPaint, (int) size)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(left, bottom + tipPaint.getTextSize());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
