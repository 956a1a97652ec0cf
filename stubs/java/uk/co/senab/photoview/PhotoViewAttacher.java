// Stand-in for PhotoView's attacher (uk.co.senab.photoview; the served 1.2.4 lacks the (ImageView, Context)
// constructor): pinch, double-tap zoom and drag through a Matrix on the ImageView, plus a long-click listener.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView, Context context) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag here moves the picture only while the finger is down, with no fling,
                // unlike PhotoView, which keeps the picture gliding after a quick swipe.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
                // The zoom step is applied in one jump here, unlike PhotoView, which animates a
                // double-tap zoom toward its target scale.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PhotoViewAttacher.this.imageView.performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
            }
        });
        update();
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Fits the drawable into the view (centred) and drops any zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // The picture is always fitted with ScaleToFit.CENTER here. PhotoView instead applies
            // the scale type set on the attacher: FIT_CENTER by default, or others such as
            // CENTER_CROP when asked.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // While zoomed in, a pager around the image must not take the drag.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f || event.getPointerCount() > 1);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    private void apply() {
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** Keeps the picture on screen: centred when smaller than the view, edge-to-edge otherwise. */
    private void checkBounds() {
        Drawable d = imageView.getDrawable();
        if (d == null) return;
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (vw <= 0 || vh <= 0) return;
        float dx = 0, dy = 0;
        if (rect.height() <= vh) dy = (vh - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < vh) dy = vh - rect.bottom;
        if (rect.width() <= vw) dx = (vw - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < vw) dx = vw - rect.right;
        suppMatrix.postTranslate(dx, dy);
    }
}
