// Stand-in for BGA QRCode (cn.bingoogolapple.qrcode, not served by any registry): the scanner view. This build
// opens no camera device, so startCamera() reports onScanQRCodeOpenCameraError(); decoding a picture file works.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    /** Shows the scan frame and accepts results (frames would come from a camera, which this build has not). */
    public void startSpotAndShowRect() {
        mSpotAble = true;
        mScanBoxView.setVisibility(VISIBLE);
    }

    /** Stops spotting and hides the scan frame; no camera device was opened. */
    public void stopCamera() {
        mSpotAble = false;
        mScanBoxView.setVisibility(GONE);
    }

    /** The torch belongs to an open camera; with none open there is nothing to switch. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /** Decodes the picture file off the main thread and reports the text, or null, to the delegate. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Bitmap bitmap = loadBitmap(picturePath);
                if (bitmap != null) result = processBitmapData(bitmap);
                final String text = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) mDelegate.onScanQRCodeSuccess(text);
                    }
                });
            }
        }, "bga-qrcode-decode").start();
    }

    private static Bitmap loadBitmap(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) return null;
        options.inSampleSize = Math.max(1, longest / 1024);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    protected abstract String processBitmapData(Bitmap bitmap);
}
